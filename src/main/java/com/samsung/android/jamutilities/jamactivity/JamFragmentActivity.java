package com.samsung.android.jamutilities.jamactivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.professionalaudio.widgets.FloatingController;
import com.sec.jamutilities.R;

/**
 * Same behavior as JamActivity on top of the support FragmentActivity.
 */
public class JamFragmentActivity extends FragmentActivity implements JamLayoutHost, MenuItemInfo {
	
    private JamViewHandler viewHandler;
	private MenuItemInfoHolder menuItemInfo = new MenuItemInfoHolder();
	
	/**
	 * creates builder with default title, positive button and default listener
	 * that just dismiss the dialog. other stuff can be set up by Builder's
	 * methods.
	 * 
	 * @return the dialog builder
	 */
	protected AlertDialog.Builder createLicenceDialogBuilder() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.licence_dialog_title)
				.setPositiveButton(android.R.string.ok, null);
		return alertDialogBuilder;
	}

	@Override
	public void displayLicenceInfo(int responseId) {
		createLicenceDialogBuilder().setMessage(responseId).show();
	}
	
	@Override
	public void displayLicenceInfo(CharSequence message) {
		createLicenceDialogBuilder().setMessage(message).show();
	}
	
	/**
	 * Obtains Floating Controller from this activity
	 * @return Floating Controller
	 */
	public FloatingController getFloatingController() {
		return viewHandler.getFloatingController();
	}
	
	@Override
	public boolean isMenuVisible(int itemId) {
		return menuItemInfo.isMenuVisible(itemId);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        viewHandler = new JamViewHandler();
        // Must run before any setContentView call, because those overloads use viewHandler.
        viewHandler.init(this);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuItemInfo.setMenu(menu);
		return true;
	}

	@Override
    protected void onDestroy() {
    	// Null when no content view has been set yet.
    	FloatingController floatingController = getFloatingController();
    	if (floatingController != null){
    		floatingController.stopConnections();
    	}
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPause() {
		FloatingController floatingController = getFloatingController();
		if (floatingController != null){
			floatingController.onPause();
		}
        super.onPause();
	}

	/**
     * Replaces content of activity with <code>layoutResId</code> and loads with
     * JamUtilities View as its background.
     * 
     * @param layoutResId id of resource with view to be added to the hierarchy
     */
    @Override
    public void setContentView(int layoutResId) {
    	// The root already contains the for_content container, so the View overload does not wrap
    	// it again.
    	this.setContentView(viewHandler.setActivityContentView(layoutResId, this));
    }
    
    /**
     * Add <code>view</code> passed in parameter to the hierarchy.
     * 
     * @param view added to the hierarchy
     */
    @Override
    public void setContentView(View view) {
   		View rootView = viewHandler.setActivityContentView(view, this);

   		// The root has no parent until this call attaches it, so the bringToFront call below
   		// depends on this order.
   		super.setContentView(rootView);
    	((View)rootView.getParent()).bringToFront();
    }
    
    /**
     * Add <code>view</code> passed in parameter to the hierarchy.
     * 
     * @param view added to the hierarchy
     * @param params Layout Params for this View
     */
    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    	this.setContentView(viewHandler.setActivityContentView(view, params, this));
    }
}
