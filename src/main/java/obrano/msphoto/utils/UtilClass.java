/*
 * Holds helpers that letterbox a bitmap into a fixed box, read a tablet flag from a boolean
 * resource, and keep login details in the app's private file android_cred.conf as key=value lines.
 * saveLoginCredentials writes database, username and password, and getCredentials reads them back.
 * logout rewrites the file with only database and username, so a later getCredentials returns an
 * empty password.
 */
package obrano.msphoto.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;

import obrano.msphoto.R;

public class UtilClass {

	Bitmap scaleWithAspectRatio(Bitmap theImage, Activity activity, int width, int height) {
		// Rounds each side up to a multiple of 100 before taking the gcd, so the ratio is coarse.
		// For example, 1024x768 becomes 1100x800, with gcd 100 and ratio 11:8.
		int newHeight = (int) (Math.ceil(theImage.getHeight() / 100.0) * 100);
		int newWidth = (int) (Math.ceil(theImage.getWidth() / 100.0) * 100);
		int theGCD = BigInteger.valueOf(newHeight).gcd(BigInteger.valueOf(newWidth)).intValue();
		int heightRatio = newHeight / theGCD;
		int widthRatio = newWidth / theGCD;
		float scaleFactor = 0;
		int deltaW = width;
		int deltaH = height;
		float inc = (float) 0.2;
		// Raises the factor in 0.2 steps until either side would pass the box, then steps back
		// once. For a 500x400 box and ratio 11:8, width limits it to about 45.4, giving roughly
		// 499x363.
		while (scaleFactor * widthRatio <= deltaW && scaleFactor * heightRatio <= deltaH){
			scaleFactor+=inc;
		}
		scaleFactor-=inc;
		newHeight = (int) (heightRatio * scaleFactor);
		newWidth = (int) (widthRatio * scaleFactor);
		Bitmap bm = Bitmap.createScaledBitmap(theImage, newWidth, newHeight, true);
		// Offsets centre the scaled image in the box; the backdrop is RGB_565, so it has no alpha.
		int diffWidth=(deltaW-bm.getWidth())/2;
		int diffHeight=(deltaH-bm.getHeight())/2;
		Bitmap backDrop = Bitmap.createBitmap(deltaW, deltaH, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(backDrop);
		canvas.drawBitmap(bm, diffWidth, diffHeight, null);
		return backDrop;
	}
	
	public static boolean isTablet(Context context) {
	    // Returns whatever the isTablet boolean resource resolves to for the current
	    // configuration.
	    return (context.getResources().getBoolean(R.bool.isTablet));
	}
	
	public static Credentials getCredentials(Activity activity){
		Credentials credentials=null;
		try
		{   
			FileInputStream fis = activity.openFileInput("android_cred.conf");
		    InputStreamReader isr = new InputStreamReader(fis);
		    BufferedReader bufferedReader = new BufferedReader(isr);		    
		    String line="";
		    String username="";
		    String password="";
		    String database="";
		    // Keys are matched by substring in the order username, database, password, and the
		    // value is everything after the first '='. Keys that never appear stay empty strings.
		    while ((line=bufferedReader.readLine())!=null){
		    	if(line.contains("username")){
		    		username=line.split("=", 2)[1];
		    	}
		    	else if(line.contains("database")){
		    		database=line.split("=", 2)[1];
		    	}
		    	else if(line.contains("password")){
		    		password=line.split("=", 2)[1];
		    	}
		    }
		    bufferedReader.close();
		    credentials=new Credentials();
		    credentials.setUsername(username);
		    credentials.setPassword(password);
		    credentials.setDatabase(database);
		}
		catch (Exception e) {
			e.printStackTrace();
			credentials=null;
		}
		return credentials;
	}
	
	public static void logout(Activity activity){
		File file=null;
		try
		{   
			file=new File("android_cred.conf");
			// If getCredentials returns null, the NullPointerException is caught and logged, and
			// the file is not rewritten.
			String database=getCredentials(activity).getDatabase();
			String username=getCredentials(activity).getUsername();
			file.delete();
			// MODE_PRIVATE replaces the file's contents, which is how the password line is
			// dropped.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput("android_cred.conf", Context.MODE_PRIVATE));
			outputStreamWriter.write("database=" + database + "\n");
			outputStreamWriter.write("username=" + username + "\n");
			outputStreamWriter.close();
		}
		catch (Exception e) 
		{
			Log.e("Exception", "File write failed: " + e.toString());
			e.printStackTrace();
		}
	}
	
	public static void saveLoginCredentials(Activity activity,String username,String password, String database){
		File file=null;
		try
		{   
			file=new File("android_cred.conf");
			file.delete();
			// Each save replaces the whole file, writing lines in the order database, username,
			// password.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(activity.openFileOutput("android_cred.conf", Context.MODE_PRIVATE));
			outputStreamWriter.write("database=" + database + "\n");
			outputStreamWriter.write("username=" + username + "\n");
			outputStreamWriter.write("password=" + password + "\n");
			outputStreamWriter.close();
		}
		catch (Exception e) 
		{
			// Failures are only logged; the caller is not told that nothing was saved.
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}
	
	/**
	 * Plain mutable holder filled by getCredentials; any field may be an empty string.
	 */
	public static class Credentials{
		private String username;
		private String password;
		private String database;
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getDatabase() {
			return database;
		}
		public void setDatabase(String database) {
			this.database = database;
		}	
	}
}
