/*
 * Main screen shell: a toolbar, a navigation drawer built from a RecyclerView menu, and a
 * container that shows one fragment at a time. onCreate reads the user name, email, language and
 * driver type from the default shared preferences, applies the stored language, builds the menu
 * titles for the driver type and loads DefaultFragment. Menu taps go to selectItemFragment, which
 * swaps fragments, saves ListTitle and ListPosition, or logs out. The options menu opens a
 * language dialog that stores the choice and recreates the activity, so onCreate runs again with
 * the new locale.
 */
package com.rennolin.tog_milestone.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.rennolin.tog_milestone.Adapter.MenuAdapter;
import com.rennolin.tog_milestone.Fragment.AcceptedFragment;
import com.rennolin.tog_milestone.Fragment.CompletedFragment;
import com.rennolin.tog_milestone.Fragment.DefaultFragment;
import com.rennolin.tog_milestone.Fragment.LoadRestraintFragment;
import com.rennolin.tog_milestone.Fragment.PendingFragment;
import com.rennolin.tog_milestone.LogInForm;
import com.rennolin.tog_milestone.R;
import com.rennolin.tog_milestone.websvc.LocGet;
import com.rennolin.tog_milestone.websvc.LocView;

import java.util.Locale;


public class HomeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    String TITLES[];
    /**
     * All eight icons are passed to MenuAdapter together with TITLES, which has three or six
     * entries depending on the driver type.
     */
    int ICONS[] = {R.drawable.xhdpi_action_01, R.drawable.xhdpi_action_02, R.drawable.xhdpi_action_03, R.drawable.xhdpi_action_04, R.drawable.xhdpi_action_05, R.drawable.xhdpi_action_06, R.drawable.xhdpi_action_07, R.drawable.xhdpi_action_08};
    /**
     * NAME and EMAIL are filled from preferences in onCreate and stay empty when nothing is
     * stored.
     */
    String NAME = "";
    String EMAIL = "";
    int PROFILE = R.drawable.profile3;

    RecyclerView mRecyclerView;
    MenuAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    DrawerLayout Drawer;
    ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // This Configuration object is changed in place below and then pushed back with
        // updateConfiguration.
        Configuration config = getBaseContext().getResources().getConfiguration();
        NAME = settings.getString("username", "");
        EMAIL = settings.getString("email", "");


        // Orientation is fixed, so the activity ignores the rotation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);


        // The stored language is applied before setContentView so that the layout and the TITLES
        // strings below load in it. An empty value keeps the device language. The update is also
        // skipped when the current locale already has that language code, for example a stored
        // "th" on a device already set to Thai.
        String lang = settings.getString("LANG", "");
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        String DriverType = settings.getString("DriverType", "");

        // DriverType "2" gets a three-entry menu of dashboard, load restraint and logout. Any
        // other value, including nothing stored, gets six entries. selectItemFragment tests the
        // same preference, so both places must use the same rule.
        if (DriverType.equals("2")) {

            TITLES = new String[]{getResources().getString(R.string.dashboard), getResources().getString(R.string.load_restraint_job), getResources().getString(R.string.logout)};
        } else {

            TITLES = new String[]{getResources().getString(R.string.dashboard), getResources().getString(R.string.pending_job), getResources().getString(R.string.accepted_job), getResources().getString(R.string.load_restraint_job), getResources().getString(R.string.completed_job), getResources().getString(R.string.logout)};
        }


        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new MenuAdapter(this, TITLES, ICONS, NAME, EMAIL, PROFILE);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // The app name string serves as both the open and the close description, and the two
        // overrides add nothing beyond the base behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);


            }
        };
        // Registering the toggle as the listener keeps the toolbar's drawer icon in step with the
        // drawer, and syncState sets the icon's starting state.
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Every tap on a menu row is routed to selectItemFragment with the adapter's position.
        mAdapter.setOnItemClickLister(new MenuAdapter.OnItemSelecteListener() {

            @Override
            public void onItemSelected(View v, int position) {
                selectItemFragment(position);
            }

        });

        // The first screen is DefaultFragment, and this replace is not added to the back stack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment_default = new DefaultFragment();
        fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment_default).commit();

    }


    /**
     * Maps a drawer position to an action. The case numbers are not TITLES indexes: for driver
     * type "2", logout is TITLES[2] but is handled at case 3, and positions 0 and 1 both show
     * DefaultFragment. Any position without a case only sets the toolbar title to dashboard.
     */
    private void selectItemFragment(int position) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit2 = prefs.edit();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        String DriverType = prefs.getString("DriverType", "");

        if (DriverType.equals("2")) {

            switch (position) {
                case 0:
                    fragment = new DefaultFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;

                case 1:
                    fragment = new DefaultFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;
                case 2:
                    // ListTitle and ListPosition are saved with apply() before the fragment is
                    // created. ListPosition "3" is the load-restraint value, the same one used in
                    // the six-entry branch below.
                    edit2.putString("ListTitle", getResources().getString(R.string.load_restraint_job));
                    edit2.putString("ListPosition", "3");
                    edit2.apply();
                    fragment = new LoadRestraintFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;

                case 3:
                    // Logout sets pref_previously_started to false and writes it with apply() and
                    // then commit(), which writes synchronously. It then stops both location
                    // services, starts the login screen and finishes this activity.
                    edit2.putBoolean("pref_previously_started", Boolean.FALSE);
                    edit2.apply();
                    edit2.commit();
                    stopService(new Intent(this, LocView.class));
                    stopService(new Intent(this, LocGet.class));
                    Intent in = new Intent(this, LogInForm.class);
                    startActivity(in);
                    finish();
                    getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));

                    break;

                default:
                    getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));
                    break;
            }
        } else {
            // In the six-entry menu, ListPosition values "1" to "4" go with the pending, accepted,
            // load restraint and completed lists, at cases 2 to 5.
            switch (position) {
                case 0:
                    fragment = new DefaultFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;

                case 1:
                    fragment = new DefaultFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;
                case 2:
                    edit2.putString("ListTitle", getResources().getString(R.string.pending_job));
                    edit2.putString("ListPosition", "1");
                    edit2.apply();

                    fragment = new PendingFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;
                case 3:
                    edit2.putString("ListTitle", getResources().getString(R.string.accepted_job));
                    edit2.putString("ListPosition", "2");
                    edit2.apply();
                    fragment = new AcceptedFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;
                case 4:
                    edit2.putString("ListTitle", getResources().getString(R.string.load_restraint_job));
                    edit2.putString("ListPosition", "3");
                    edit2.apply();
                    fragment = new LoadRestraintFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;
                case 5:
                    edit2.putString("ListTitle", getResources().getString(R.string.completed_job));
                    edit2.putString("ListPosition", "4");
                    edit2.apply();

                    fragment = new CompletedFragment();
                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                    break;
                case 6:
                    edit2.putBoolean("pref_previously_started", Boolean.FALSE);
                    edit2.apply();
                    edit2.commit();
                    stopService(new Intent(this, LocView.class));
                    stopService(new Intent(this, LocGet.class));
                    Intent in = new Intent(this, LogInForm.class);
                    startActivity(in);
                    finish();
                    getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));

                    break;

                default:
                    getSupportActionBar().setTitle(getResources().getString(R.string.dashboard));
                    break;
            }
        }
        // The drawer is closed after every choice, including positions that have no case.
        Drawer.closeDrawers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Only the change-language item is handled here; every other item goes to the base
            // class.
            case R.id.action_change_language:
                showChangeLangDialog();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The spinner position in the dialog picks the language code: 0 is en, 1 is th, 2 is ar, and
     * anything else is en. The code is committed to "LANG" before setLangRecreate is called, so
     * the onCreate that runs again after recreate() finds it and keeps the locale. Cancel only
     * closes the dialog.
     */
    public void showChangeLangDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.language_dialog, null);
        dialogBuilder.setView(dialogView);

        final Spinner spinner1 = (Spinner) dialogView.findViewById(R.id.spinner1);
        dialogBuilder.setTitle("Change Language");
        dialogBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int langpos = spinner1.getSelectedItemPosition();
                switch (langpos) {
                    case 0:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "en").commit();
                        setLangRecreate("en");
                        break;
                    case 1:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "th").commit();
                        setLangRecreate("th");
                        break;
                    case 2:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "ar").commit();
                        setLangRecreate("ar");
                        break;
                    default:
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LANG", "en").commit();
                        setLangRecreate("en");
                        break;
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });


        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Sets the process default locale and the resources' configuration, then calls recreate() to
     * rebuild the activity, so every string, including the drawer titles, reloads in the new
     * language.
     */
    public void setLangRecreate(String langval) {
        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(langval);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        recreate();

    }

    @Override
    public void onBackPressed() {
        // Fragment back-stack entries are popped first, and the default back behaviour runs only
        // when none remain. None of the transactions in this class add to the back stack.
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }


}
