/*
 * Hosts FavoriteViewFragment under a toolbar titled with the favorite string, and closes with
 * Activity.RESULT_OK when the toolbar home button is pressed.
 */
package com.is.android.views.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.generic.BaseActivity;

public class FavoriteViewActivity extends BaseActivity {

    private FavoriteViewFragment favoriteViewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_view_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getResources().getString(R.string.favorite));

        favoriteViewFragment = FavoriteViewFragment.newInstance();
        // replace, not add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.favorite, favoriteViewFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isOk;
        switch (item.getItemId()) {
            case android.R.id.home:
                // home button handling in action bar
                setResult(Activity.RESULT_OK);
                finish();
                isOk = true;
                break;
            default:
                // Other items fall through to the base activity's handling.
                isOk = super.onOptionsItemSelected(item);
                break;
        }
        return isOk;
    }
}
