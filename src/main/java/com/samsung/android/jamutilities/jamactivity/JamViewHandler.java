package com.samsung.android.jamutilities.jamactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.sdk.professionalaudio.widgets.FloatingController;
import com.sec.jamutilities.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the wrapping layout and keeps the FloatingController from the most recently built layout.
 */
public class JamViewHandler {
	private FloatingController floatingController;
    
	/** copies the raw font resource to a temporary file and loads it, returns null on I/O failure */
	private Typeface loadTypeface(int typeFaceResId,
			Activity activity) {
		Typeface tf = null;
		// The stream is closed by try-with-resources. An IOException from any step, including
		// opening or writing, returns null.
		try (final InputStream is = activity.getResources().openRawResource(typeFaceResId);){
			// The millisecond timestamp keeps temporary file names from colliding between separate
			// calls.
			final String outPath = activity.getCacheDir()+"/tmp"
					+ System.currentTimeMillis() + ".raw";
			BufferedOutputStream dest = null;
			FileOutputStream dos = null;
			
			try {
				// Buffer size comes from available(), which may underestimate; the read loop
				// copies all data regardless. A size of 0 makes read return 0, so nothing is
				// copied.
				byte[] buf = new byte[is.available()];
				dos = new FileOutputStream(outPath);
				dest = new BufferedOutputStream(dos);
				int count;
				while ((count = is.read(buf)) > 0) {
					dest.write(buf, 0, count);
				}
				// Buffered bytes are written out before the file is read.
				dest.flush();
				tf = Typeface.createFromFile(outPath);
				// The file is removed after loading succeeds. If createFromFile fails, the file is
				// left in the cache directory.
				new File(outPath).delete();
			} finally {
				// Closing dest also closes dos; the second close is then redundant but harmless.
				if(dest != null) {
					try {
						dest.close();
					} catch (IOException e) {
						Log.e("Jam View handler", "BufferedOutputStream cound not be closed");
					}
				}
				if(dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
						Log.e("Jam View handler", "FileOutputStream cound not be closed");
					}
				}
			}
			
		} catch (IOException ex) {
			tf = null;
		}
		return tf;
	}
	
	/** Places the given view into our layout container and returns the root of that layout,
	 * or the view itself if it already contains our container
	 *  
	 * @param view - view to attach
	 * @param activity - activity used to inflate the layout
	 * @param params - layout params with which to add the view
	 * @return View that is the root view of the new layout
	 */
	private View attachToLayout(View view, Activity activity,
			final android.view.ViewGroup.LayoutParams params) {
		
		View root = view;
		
		// The for_content id marks a view already wrapped, so such a view is returned as-is and
		// floatingController is not updated.
		if(null == view.findViewById(R.id.for_content)) {
			//we try to use FindById to discover that we are inside our layout
			//its drawback is that if someone changes structure of XML or its root
			//ids of our views inside our XML layout then this won't work
			//so 
			//TODO: use some special tag to find our container
			
			final LayoutInflater layoutInflater = (LayoutInflater) activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root's own layout params come from setContentView.
			root = layoutInflater.inflate(R.layout.main_jam_layout, null);
			
			if(null != params) {
				((ViewGroup) root.findViewById(R.id.for_content)).addView(view, params);
			} else {
				((ViewGroup) root.findViewById(R.id.for_content)).addView(view);
			}
			
			floatingController = (FloatingController)root
					.findViewById(R.id.jam_control);
			
			// Stops the wrapper root itself from taking focus or enabled-state input.
			root.setEnabled(false);
			root.setFocusableInTouchMode(false);
		}
		return root;
	}

	private void setupActionBar(final Activity activity) {
		final ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.app_title_view);
			// The custom view is replaced on each init call.
			actionBar.getCustomView().bringToFront();
			// The font is read off the main thread. The title views are set in onPostExecute,
			// which runs on the main thread.
			new AsyncTask<Void, Void, Typeface>() {

				@Override
				protected Typeface doInBackground(Void... params) {
					return loadTypeface(R.raw.orbitron_bold,
							activity);
				}

				@Override
				protected void onPostExecute(Typeface result) {
					((TextView) actionBar.getCustomView().findViewById(
							R.id.app_title)).setTypeface(result);
					((TextView) actionBar.getCustomView().findViewById(
							R.id.app_title)).setText(activity
							.getApplicationInfo().labelRes);
				}
			}.execute();
		}
	}
	
	/**
     * Obtains Floating Controller from this activity
     * @return Floating Controller
     */
    public FloatingController getFloatingController() {
        return floatingController;
    }
    
    public void init(Activity activity){
		setupActionBar(activity);
	}

	/**
	 * method to set the content view of passed activity
	 * 
	 * @param layoutResId
	 *            - android layout R.layout resource to add into JU main layout
	 * @param activity
	 *            - activity used to inflate the layouts
	 * @return root view of the newly formed layout
	 */
	public View setActivityContentView(int layoutResId, Activity activity) {
		final LayoutInflater layoutInflater = (LayoutInflater) activity 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup view = (ViewGroup) layoutInflater.inflate(
				R.layout.main_jam_layout, null);
		// The inner layout is attached to for_content so it takes its layout params from that
		// parent.
		layoutInflater.inflate(layoutResId,
				(ViewGroup) view.findViewById(R.id.for_content), true);

		// Replaces any controller found by an earlier call.
		floatingController = (FloatingController) view
				.findViewById(R.id.jam_control);

		return view;
	}
    
	/** 
     * Add {@code view} passed as parameter to the hierarchy.
     * 
     * @param view to add to the hierarchy
     * @param activity current activity
     * @return root view of the newly formed layout
     */
    public View setActivityContentView(View view, Activity activity) {
    	return attachToLayout(view, activity, null);
    }
    
    /**
     * Add {@code view} passed as parameter to the hierarchy.
     * 
     * @param view to add to the hierarchy
     * @param params Layout Params for this View
     * @param activity current activity
     * @return root view of the newly formed layout
     */
    public View setActivityContentView(View view,
    		android.view.ViewGroup.LayoutParams params, Activity activity) {
        return attachToLayout(view, activity, params);
    }
}
