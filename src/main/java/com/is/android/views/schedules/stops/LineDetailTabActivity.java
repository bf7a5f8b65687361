/*
 * Shows one transit line as swipeable tabs for its stops, its disruptions and its map plan, with a
 * toolbar header built from the line. The Line arrives as a parcelable extra. onCreate reads it
 * and builds mapTitles, the tabs to keep, and the PagerAdapter maps each kept tab back to its
 * fragment by its original tab number. On the map tab, an options item either opens the cached
 * plan file or downloads it through OkHttp to the file FileTools names. The stored optionsMenu and
 * invalidateOptionsMenu keep the item's icon and progress view in step with whether that file
 * exists.
 */
package com.is.android.views.schedules.stops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.LineIconView;
import com.is.android.model.Line;
import com.is.android.tools.FileTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.ViewPagerTabActivity;
import com.is.android.views.schedules.lines.LineDisruptionsFragment;
import com.is.android.views.schedules.lines.LinePlanFragment;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

@SuppressWarnings("unused")
public class LineDetailTabActivity extends ViewPagerTabActivity {

    /**
     * Builds pages from mapTitles, so the page count and titles follow whichever tabs setTabTitles
     * kept.
     */
    public class PagerAdapter extends ViewPagerTabActivity.NavigationAdapter {

        public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            String lineId = line.getId();
            // The switch uses the original tab number stored in the pair, not the position. With
            // no map URL but a disruption, mapTitles is [(0, stops), (1, disruptions)], so
            // position 1 gives id 1, the disruptions page; with neither, only (0, stops) remains.
            int id =  mapTitles.get(i).first;

            Fragment fragment = null;

            switch (id) {
                case 0:
                    fragment = LineStopsFragment.newInstance(line);
                    break;
                case 1:
                    fragment = LineDisruptionsFragment.newInstance(lineId);
                    break;
                case 2:
                    fragment = LinePlanFragment.newInstance(lineId);
                    break;
                // An unexpected id falls back to the stops page rather than leaving the fragment
                // null.
                default:
                    fragment = LineStopsFragment.newInstance(line);
                    break;
            }

            return fragment;
        }


        @Override
        public int getCount() {
            return mapTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the string array and are upper-cased with the device locale.
            return mapTitles.get(position).second.toUpperCase(Locale.getDefault());
        }
    }


    /**
     * Starts the screen with only the line extra, so startPos reads as 0 and the first tab opens.
     */
    public static void launchActivity(Context context, Line line) {
        context.startActivity(getIntent(context, line));
    }

    private static final String INTENT_KEY_LINE = "intent_key_line";
    private static final String INTENT_START_TABS = "intent_key_start_tabs";

    private Line   line;
    private int startPos;
    /**
     * Kept tabs as (original index, title) pairs, where the index is 0 for stops, 1 for
     * disruptions and 2 for the map; both getItem and onPrepareOptionsMenu test that index.
     */
    private ArrayList<Pair<Integer,String>> mapTitles;

    /**
     * Menu from onCreateOptionsMenu, kept so the download callback can later swap the plan item's
     * action view.
     */
    private Menu optionsMenu;

    public static Intent getIntent(Context context, Line line) {
        Intent intent = new Intent(context, LineDetailTabActivity.class);
        intent.putExtra(INTENT_KEY_LINE, line);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // line and mapTitles are filled before super.onCreate, since the PagerAdapter reads both
        // and must find them ready whenever it is asked for pages.
        readExtras();

        Contents.restore(this, savedInstanceState);

        setTabTitles();

        super.onCreate(savedInstanceState);
        View logo  = getLayoutInflater().inflate(R.layout.line_detail_tab_toolbar, null);

        setCustomView(logo);

        // startPos is 0 unless the intent carried INTENT_START_TABS, so only callers that set that
        // extra cause a jump.
        if (startPos != 0) {
            mPager.setCurrentItem(startPos, true);
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Redrawing the menu on each page change lets onPrepareOptionsMenu show or hide
                // the plan item for the new tab.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    private void setTabTitles() {

        // Each title starts paired with its array index, so later removals do not change what a
        // tab's number means.
        String[] TITLES = getResources().getStringArray(R.array.stopsbyline_tab).clone();

        mapTitles = new ArrayList<Pair<Integer,String>>();

        for (int i = 0; i <  TITLES.length; i++) {
            mapTitles.add(new Pair<Integer,String>(i,TITLES[i]));
        }

        // The map entry (index 2) is removed first, so removing index 1 afterwards still hits the
        // disruptions entry; in the other order the map entry would already have shifted to index
        // 1. With a null line both removals are skipped and all tabs stay.
        if (line != null && (line.getMapurl() == null || line.getMapurl().equals(""))) {
            mapTitles.remove(2);
        }

        if (line!=null && !line.hasDisruption()) {
            mapTitles.remove(1);
        }
    }


    private void readExtras() {
        Intent callIntent = getIntent();//get Intent that was used to start this Activity
        if (callIntent != null) {
            Bundle extras = callIntent.getExtras();//get parameters from bundle
            if (extras != null){
                // getInt yields 0 when INTENT_START_TABS is absent, as it is in intents from
                // getIntent below.
                line = extras.getParcelable(INTENT_KEY_LINE);
                startPos = extras.getInt(INTENT_START_TABS);
            }
        }
    }

    private void setCustomView(View logo) {
        // With a line, the toolbar gets the line icon and a label chosen in order: subnetwork
        // name, then operator name, then the line's long name. Without a line, only the window
        // title is set, and getLineDisplay makes it null.
        if (line != null) {

            ((LineIconView)logo.findViewById(R.id.line_icon_view)).build(line);

            // Autofit shrinks the label text so it fits its width.
            AutofitHelper.create((TextView) logo.findViewById(R.id.operatorName));
            if (!TextUtils.isEmpty(line.getSubnetworkname())) {
                ((TextView) logo.findViewById(R.id.operatorName)).setText(line.getSubnetworkname());
            } else if (!TextUtils.isEmpty(line.getOperatorname())) {
                ((TextView) logo.findViewById(R.id.operatorName)).setText(line.getOperatorname());
            } else {
                ((TextView) logo.findViewById(R.id.operatorName)).setText(line.getLname());
            }

            getmToolbarView().addView(logo);
        } else {
            setTitle(getLineDisplay());
        }
    }

    private String getLineDisplay() {
        if (line == null)
            return null;
        return line.getLname();
    }

    @Override
    protected void setUpTabIcons() {
        // No icons in this activity
    }

    @Override
    protected ViewPagerTabActivity.NavigationAdapter buildAdapter() {
        return new PagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and the plan item runs managePlan, and both count as handled; any
        // other item goes to the base class.
        boolean handled = true;

        if (item.getItemId() == android.R.id.home) {
            finish();

        } else if (item.getItemId() == R.id.download_eye_plan) {

            managePlan();

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * While refreshing, the plan item shows an indeterminate progress layout in place of its icon,
     * and passing false restores the icon. A null menu or a missing item is ignored, as happens
     * before the menu is created.
     */
    public void setRefreshActionButtonState(Menu optionsMenu, boolean refreshing) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.download_eye_plan);
            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem.setActionView(R.layout.progressbar_indeterminate);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    private void managePlan() {
        final String fileName;

        if(line != null) {
            String mapUrl = line.getMapurl();
            String extension = "";

            if (mapUrl != null && !mapUrl.equals("")) {
                extension = FileTools.getExtension(mapUrl);
            }

            // The cached file name is the line's time-sheet name plus the map URL's extension. If
            // getExtension returns "pdf", the name becomes that time-sheet name followed by
            // ".pdf"; with no extension the bare name is used.
            fileName = line.getFileNameTimeSheet() + ((extension.equals("")) ? "" : "." + extension);

            if (FileTools.pdfTimeSheetExists(getApplicationContext(), fileName)) {
                // Only the pdf, jpg and png extensions are matched to a MIME type for opening the
                // cached file.
                if (extension.equals("pdf")) {
                    FileTools.showTimeSheet(getApplicationContext(), fileName, "application/pdf");
                } else if (extension.equals("jpg")) {
                    FileTools.showTimeSheet(getApplicationContext(), fileName, "image/jpeg");
                } else if (extension.equals("png")) {
                    FileTools.showTimeSheet(getApplicationContext(), fileName, "image/png");
                }
            } else {
                // The progress view stays until one of the callback branches calls
                // refreshActionButtonState.
                setRefreshActionButtonState(optionsMenu, true);

                // OkHttp runs these callbacks off the main thread, so UI changes go through
                // refreshActionButtonState and its runOnUiThread.
                Tools.downloadFile(mapUrl, new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Logger.printWarning("error code response download file ", e);

                        refreshActionButtonState();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {

                        if (!response.isSuccessful()) {
                            Logger.printWarning("error code response download file " + response.code());
                            // The body is closed here because this path never reads it.
                            response.body().close();
                            refreshActionButtonState();
                        } else {

                            // The button is reset before writing, so the progress view is gone
                            // even if saving then fails.
                            refreshActionButtonState();

                            try {

                                File pdfToRead = FileTools.getTimetableSheetFromUrl(getApplicationContext(), fileName);

                                try {
                                    pdfToRead.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // If the file cannot be created, the write is skipped and the
                                    // download is not retried.
                                    return;
                                }

                                try {
                                    FileOutputStream output = new FileOutputStream(pdfToRead);
                                    try {
                                        // The whole body is read into memory and written in one
                                        // call, and the finally block closes the stream whether or
                                        // not the write succeeds.
                                        output.write(response.body().bytes());
                                    } finally {
                                        output.close();
                                    }
                                } catch (IOException e) {
                                    // A partial file would pass for the cached plan.
                                    pdfToRead.delete();
                                    throw e;
                                }

                                // Redrawing the menu makes onPrepareOptionsMenu find the new file
                                // and switch the icon from download to eye.
                                invalidateOptionsMenu();

                            } catch (Exception e) {
                                Logger.printWarning("error download file ", e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets the plan item on the main thread, and does nothing once the activity is finishing.
     */
    private void refreshActionButtonState() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRefreshActionButtonState(optionsMenu, false);
                }
            });
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The current position indexes mapTitles, whose pair holds the original tab number that
        // the checks below use.
        int pageNum = mPager.getCurrentItem(); // index of the current tab

        if (line != null) {

            String mapUrl = line.getMapurl();

            // The plan action shows only on the map tab (id 2) and only when the line has a
            // non-empty map URL.
            // The eye icon means the file is cached; the download icon means it is not.
            if (mapTitles.get(pageNum).first == 2) { // if line shows map tab in horaires page

                if (mapUrl != null && !"".equals(mapUrl)) {

                    MenuItem item = menu.findItem(R.id.download_eye_plan);

                    String extension = "";

                    if (!"".equals(mapUrl)) {
                        extension = FileTools.getExtension(mapUrl);
                    }

                    String fileName = line.getFileNameTimeSheet() + ((extension.equals("")) ? "" : "."+extension);

                    if (FileTools.pdfTimeSheetExists(getApplicationContext(), fileName)) {
                        item.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_eye_white));
                    } else {
                        item.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_download_white));
                    }

                    item.setVisible(true);

                } else {
                    menu.findItem(R.id.download_eye_plan).setVisible(false);
                }

            } else {
                menu.findItem(R.id.download_eye_plan).setVisible(false);
            }
        }

        // Returning true keeps the menu shown, with the plan item hidden wherever it does not
        // apply.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored for setRefreshActionButtonState, which runs outside the menu
        // callbacks.
        getMenuInflater().inflate(R.menu.download_eye_menu, menu);
        optionsMenu = menu;
        return true;

    }

}
