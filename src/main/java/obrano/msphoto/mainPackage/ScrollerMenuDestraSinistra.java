package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import lombok.Getter;
import lombok.Setter;
import obrano.msphoto.R;

public class ScrollerMenuDestraSinistra extends LinearLayout {
	private Scroller scroller;
	private int scrollSizeWidth;
	private int direction = 0;
	@Getter @Setter private boolean activeMenu = false;
	ListView listviewDestra;


	@Setter
	LinearLayout contenitoreDestra;
	private float density;
	private Context context;


	public ScrollerMenuDestraSinistra(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}


	/**
	 * The context must be an Activity, because the display metrics lookup casts it.
	 */
	private void init() {
		//Inizializza scroller
		scroller = new Scroller(this.context);
		scroller.setFriction(1.0f);
		
     	////////////////////////////////////////////////////////////////////////
		//RAPPORTA SLIDE MENU A DISPOSITIVO
     	DisplayMetrics metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// Menu width is 260 dp in pixels. With density 2.0 that is 520 px, used both as the scroll
		// distance and as the list width.
		scrollSizeWidth = (int) (260 * density);
		///////////////////////////////////////////////////////////////////////

	}//end init


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are added only after the constructor, so the menu list is found here.
		listviewDestra=(ListView)findViewById(R.id.menu_destra_vertical);
	}


	public void scrollLeft(){
		direction = -1;
		animationStart();
		if(contenitoreDestra!=null)
			contenitoreDestra.setVisibility(View.VISIBLE);

		if(listviewDestra!=null)
			listviewDestra.setLayoutParams(new LinearLayout.LayoutParams(scrollSizeWidth, LinearLayout.LayoutParams.MATCH_PARENT));

	}


	@Override
	public void computeScroll() {

		if (scroller.computeScrollOffset()) {

			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Schedules another frame so computeScroll keeps running until the 500 ms scroll
			// finishes.
			postInvalidate();
		} else if (activeMenu) {

			
		}
	}


	private void animationStart() {
		// Both bounds together mean the offset is exactly 0, the closed position. Any other
		// offset, even one mid-animation, runs the else branch and scrolls back to 0.
		if (scroller.getCurrX() <= 0 && scroller.getCurrX() >= 0) {

			if (direction < 0) {
				//DA MENU CHIUSO VERSO DESTRA (GESTIONE APERTURA MENU LATERALE SINISTRO)
				this.setAlpha((float)0.90);
				scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
						scrollSizeWidth, 0, 500);
			} 
			else {
				////DA MENU APERTO VERSO SINISTRA (GESTIONE CHIUSURA MENU LATERALE SINISTRO)
				scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
						-scrollSizeWidth, 0, 500);

			}
			// While the menu is open the layout itself is disabled and not clickable. The else
			// branch restores all four flags.
			activeMenu = true;
			this.setClickable(false);
			this.setFocusable(false);
			this.setEnabled(false);
			this.setActivated(false);

		} else {
			//SCROLLA L'OGGETTO A SINISTRA PIU IL VALORE DELLO SCROLLER
			scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
					-scroller.getCurrX(), 0, 500);
			activeMenu = false;
			this.setAlpha((float)1);
			this.setClickable(true);
			this.setFocusable(true);
			this.setEnabled(true);
			this.setActivated(true);
		}
		invalidate();
		//Risveglia il mainlooper il qual invoca redraw della schermata
	}


}
