/*
 * Shows the alignment screen for the satellite held in SatelliteState: a header with its name and
 * longitude, a bottom bar that switches between four fragments, an info button and a close label.
 * The fragments are created once in setupFragments. After that they are only hidden or shown,
 * never replaced, and currentFragment tracks which one is visible. Each tab selection also writes
 * SatelliteState.selectedIndex (0 to 3), and showInfoPopup reads it to choose the help image and
 * text. The tab order and the popup's switch cases must therefore stay in step.
 */
package com.obletia.satpointer2018.Activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obletia.satpointer2018.Fragments.ProArFragment;
import com.obletia.satpointer2018.Fragments.ProAzimuthFragment;
import com.obletia.satpointer2018.Fragments.ProInclinationFragment;
import com.obletia.satpointer2018.Fragments.ProLNBFragment;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.BottomNavigationViewHelper;
import com.obletia.satpointer2018.Utils.SatelliteState;

public class ProActivity extends AppCompatActivity {

    /**
     * These bound fields are package-visible because ProActivity_ViewBinding assigns them
     * directly; making them private would stop the binding from compiling.
     */
    @BindView(R.id.info) ImageButton mInfoImageButton;
    @BindView(R.id.close) TextView mProClose;
    @BindView(R.id.satellite_position) TextView mSatellitePosition;
    @BindView(R.id.satellite_name) TextView mSatelliteName;
    /**
     * This view is not bound through ButterKnife, so it is looked up by hand after setContentView.
     */
    BottomNavigationView bottomNavigation;

    /**
     * Holds the fragment now on screen; showFragment hides it before showing another. It stays
     * null until setupFragments runs.
     */
    private Fragment currentFragment;
    /**
     * All four fragments are built once per activity instance and kept, so a fragment keeps its
     * state when the user switches tabs away and back.
     */
    private Fragment arFragment;
    private Fragment azimuthFragment;
    private Fragment inclinationFragment;
    private Fragment lnbFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from API 21. It only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        setContentView(R.layout.activity_pro);
        // Binding has to come after setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        BottomNavigationViewHelper.configure(bottomNavigation);

        // This requires SatelliteState.selectedSatellite to be set before the activity starts; if
        // it is null, onCreate throws here.
        mSatelliteName.setText(SatelliteState.getInstance().selectedSatellite.getName());

        // Negative longitudes are west and are shown as positive with a W suffix, so -7 gives
        // "7.0° W". Zero and positive values take the E branch.
        if (SatelliteState.getInstance().selectedSatellite.getPosition() < 0) {
            mSatellitePosition.setText((SatelliteState.getInstance().selectedSatellite.getPosition() * -1f) + "° W");
        } else {
            mSatellitePosition.setText(SatelliteState.getInstance().selectedSatellite.getPosition() + "° E");
        }

        mInfoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog builder inside uses the activity, while the inflater is taken from
                // the application context passed here.
                showInfoPopup(getApplicationContext());
            }
        });

        mProClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // The AR fragment is added here, so checking item 0 next keeps the highlighted tab
        // matching what is on screen.
        setupFragments();

        // The item is checked before the listener is registered, so this call does not trigger a
        // fragment switch.
        bottomNavigation.getMenu().getItem(0).setChecked(true);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each case shows its fragment and records the tab index for the help popup. For
                // example, the elevation tab stores 2, which selects the elevation help text.
                switch (item.getItemId()) {
                    case R.id.action_ar:
                        showFragment(arFragment);
                        SatelliteState.getInstance().selectedIndex = 0;
                        arFragment.onAttach(getApplicationContext());
                        break;
                    case R.id.action_azimuth:
                        showFragment(azimuthFragment);
                        SatelliteState.getInstance().selectedIndex = 1;
                        azimuthFragment.onAttach(getApplicationContext());
                        break;
                    case R.id.action_elevation:
                        showFragment(inclinationFragment);
                        SatelliteState.getInstance().selectedIndex = 2;
                        inclinationFragment.onAttach(getApplicationContext());
                        break;
                    case R.id.action_lnb:
                        showFragment(lnbFragment);
                        SatelliteState.getInstance().selectedIndex = 3;
                        lnbFragment.onAttach(getApplicationContext());
                        break;

                    // Any unknown item id falls back to the AR tab and index 0.
                    default:
                        showFragment(arFragment);
                        SatelliteState.getInstance().selectedIndex = 0;
                        arFragment.onAttach(getApplicationContext());
                }
                // Returning true tells the bar to mark the tapped item as selected.
                return true;
            }
        });
    }

    /**
     * Only the AR fragment is added to the container at start. The others are added the first time
     * showFragment reaches them. This must run only once, because a second call would add another
     * AR fragment.
     */
    private void  setupFragments(){
        arFragment = ProArFragment.newInstance();
        azimuthFragment = ProAzimuthFragment.newInstance();
        inclinationFragment = ProInclinationFragment.newInstance();
        lnbFragment = ProLNBFragment.newInstance();

        this.getSupportFragmentManager().beginTransaction().add(R.id.main_rootLayout, arFragment).commit();
        currentFragment = arFragment;
        // The help follows the tab shown, so a reopened screen starts on AR's.
        SatelliteState.getInstance().selectedIndex = 0;

    }

    /**
     * The swap is posted with zero delay to the current thread's looper, so it runs after the
     * navigation callback returns rather than inside it.
     */
    private void showFragment(final Fragment fragment){
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fragments are compared by reference, so reselecting the current tab does
                // nothing.
                if(currentFragment==fragment){
                    return;
                }

                // On the first visit the fragment is added while the current one is hidden. Later
                // visits just show it again, so every visited fragment stays in the manager.
                if(!fragment.isAdded()){
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.main_rootLayout, fragment).commit();
                }else {
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
                }
                // This updates only after the commit is queued, so the next switch hides this
                // fragment.
                currentFragment = fragment;
            }
        }, 0);
    }

    /**
     * Builds a help dialog from popup_info and fills the image, header and description according
     * to SatelliteState.selectedIndex. An index set by the azimuth tab (1) selects the azimuth
     * texts.
     */
    public void showInfoPopup(Context context){
        AlertDialog.Builder informationDialog = new AlertDialog.Builder(ProActivity.this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.popup_info, (ViewGroup) findViewById(R.id.layout_root));

        ImageView imageView = (ImageView)layout.findViewById(R.id.image_info);
        TextView header = (TextView)layout.findViewById(R.id.info_header_text);
        TextView description = (TextView)layout.findViewById(R.id.info_description_text);

        switch (SatelliteState.getInstance().selectedIndex) {
            case 0:
                imageView.setImageResource(R.drawable.ic_popup_aim);
                header.setText(getResources().getString(R.string.locate_the_satellite));
                description.setText(getResources().getString(R.string.follow_the_arrow_until_you_locate_the_satellite_on_the_screen_if_there_is_not_obstacle_between_your_));
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_popup_azimuth);
                header.setText(getResources().getString(R.string.adjust_azimuth));
                description.setText(getResources().getString(R.string.use_your_device_to_correctly_set_the_antenna_azimut_rotate_your_device_along_with_your_antenna_until));
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_popup_elevation);
                header.setText(getResources().getString(R.string.adjust_elevation));
                description.setText(getResources().getString(R.string.you_can_use_the_graduation_behind_your_dish_to_adjust_the_elevation_nevertheless_if_you_cant_find_it));
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_popup_polarization);
                header.setText(getResources().getString(R.string.adjust_polarization));
                description.setText(getResources().getString(R.string.rotate_the_lnb_skew_to_achieve_the_right_polarization_if_you_cannot_find_a_graduation_on_your_lnb_s));
                break;
            // An index outside 0 to 3 gets the aim image and text, with the shorter Locate header.
            default:
                imageView.setImageResource(R.drawable.ic_popup_aim);
                header.setText(getResources().getString(R.string.Locate));
                description.setText(getResources().getString(R.string.follow_the_arrow_until_you_locate_the_satellite_on_the_screen_if_there_is_not_obstacle_between_your_));
                break;
        }

        informationDialog.setView(layout);

        AlertDialog dialog = informationDialog.create();
        // The transparent window background lets the layout's own shape show. Clearing the dim
        // flag leaves the screen behind undimmed.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
    }

}
