/*
 * Hosts the app's sections in one container under a toolbar whose custom title view names the
 * section on show, with a navigation drawer as the main switch. Drawer taps and direct calls from
 * other code both go through onNavigationSelected. It replaces the container's fragment and then
 * sets the title, except for the gallery, which starts its own activity and leaves both as they
 * were. A section is chosen here only on a fresh start, because after recreation the fragment
 * manager restores the previous one. A message carried in the launch intent is shown as a dialog,
 * and the toolbar menu leads to search.
 */
package com.tallaren.friendshipsmsbangla;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.activity.ActivityGallery;
import com.tallaren.friendshipsmsbangla.activity.ActivitySearch;
import com.tallaren.friendshipsmsbangla.fragment.FragmentCategory;
import com.tallaren.friendshipsmsbangla.fragment.FragmentFavorites;
import com.tallaren.friendshipsmsbangla.fragment.FragmentHome;
import com.tallaren.friendshipsmsbangla.fragment.FragmentLatest;
import com.tallaren.friendshipsmsbangla.fragment.FragmentSettings;
import com.tallaren.friendshipsmsbangla.fragment.FragmentViewed;
import com.tallaren.friendshipsmsbangla.utils.Constant;

/**
 * The launcher screen: a toolbar, the drawer that switches sections, and the section's fragment.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Custom title view inside the toolbar; the built-in title is hidden, so every section name is
     * written here through setTextToolbar.
     */
    private TextView ToolbarTitle;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so it does not appear beside the custom title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawer = findViewById(R.id.drawer);
        // Ties the drawer to the toolbar's navigation button; the same string is passed as both
        // the open and the close description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.nav_home, R.string.nav_home);
        drawer.addDrawerListener(toggle);
        // Runs after the listener is added so the button icon matches the drawer's current open or
        // closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                onNavigationSelected(item.getItemId());
                // The drawer closes after every pick, including the gallery, which opens a
                // separate screen.
                drawer.closeDrawer(GravityCompat.START);
                // Returning true lets the NavigationView show the tapped item as selected.
                return true;
            }
        });

        // Only on a fresh start: after a configuration change the fragment manager restores the
        // section that was showing, and replacing it here would discard that.
        if (savedInstanceState == null) onNavigationSelected(R.id.nav_home);
        // Checked on every creation, including recreation, since getIntent returns the same intent
        // each time.
        showPushMessage(getIntent());
    }

    /**
     * Opened from a push message without url: the message is shown over Home.
     */
    private void showPushMessage(Intent intent) {
        // Without the message extra no dialog appears; the title extra may be absent, giving a
        // dialog with no title.
        String message = intent.getStringExtra(Constant.BUNDLE_KEY_MESSAGE);
        if (message != null) {
            new AlertDialog.Builder(this)
                    .setTitle(intent.getStringExtra(Constant.BUNDLE_KEY_TITLE))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void setTextToolbar(String title) {
        ToolbarTitle.setText(title);
    }

    /**
     * Puts the section of a drawer item in place and names it in the toolbar; the gallery is a
     * screen of its own.
     */
    public void onNavigationSelected(int id) {
        Fragment fragment;
        int title;
        if (id == R.id.nav_latest) {
            fragment = new FragmentLatest();
            title = R.string.nav_latest;
        } else if (id == R.id.nav_category) {
            fragment = new FragmentCategory();
            title = R.string.nav_category;
        } else if (id == R.id.nav_viewed) {
            fragment = new FragmentViewed();
            title = R.string.nav_viewed;
        } else if (id == R.id.nav_fav) {
            fragment = new FragmentFavorites();
            title = R.string.nav_fav;
        } else if (id == R.id.nav_settings) {
            fragment = new FragmentSettings();
            title = R.string.nav_settings;
        } else if (id == R.id.nav_gallery) {
            // The current section and toolbar title stay untouched, so going back from the gallery
            // shows them as before.
            startActivity(new Intent(this, ActivityGallery.class));
            return;
        } else {
            fragment = new FragmentHome();
            title = R.string.nav_home;
        }
        // replace removes whatever fragment was in the container, so one section is attached at a
        // time; commit runs asynchronously, which is why the tests wait for the new fragment
        // before checking it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTextToolbar(getString(title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the menu resource named for category details; its action_search item is handled
        // below.
        getMenuInflater().inflate(R.menu.menu_category_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, ActivitySearch.class));
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
