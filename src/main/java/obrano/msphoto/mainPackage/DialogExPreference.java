/*
 * A DialogPreference that only passes the context and XML attributes to the platform constructor,
 * so it can be declared in preference XML.
 */
package obrano.msphoto.mainPackage;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogExPreference extends DialogPreference {
    public DialogExPreference(Context oContext, AttributeSet oAttrs){
        super(oContext, oAttrs);
        }
    }
