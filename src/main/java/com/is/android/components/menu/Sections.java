/*
 * Builds a flat list of Section entries from a NavigationView menu, then shows, hides, retitles
 * and retargets them from the current network, ridesharing mode, demo mode and login state. Each
 * Section ties one menu item to a section type and to a fragment, an intent, or no target at all
 * for items that only host a view. setNavigationView must run first: before it the list is empty,
 * so lookups return null and the visibility methods change nothing. The list is the only state
 * this object keeps; updateDisplay also reads and writes the Contents singleton, storing the
 * ridesharing role there.
 */
package com.is.android.components.menu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.RideSharingSwitchRoleView;
import com.is.android.enumeration.NetworkIds;
import com.is.android.views.AnnemasseTripLinkWebViewActivity;
import com.is.android.views.AroundMeFragment;
import com.is.android.views.FlightsDeparturesArrivals;
import com.is.android.views.GeneralNetworkTraffic;
import com.is.android.views.MapLineFragment;
import com.is.android.views.MyAnnemasseWebViewActivity;
import com.is.android.views.OtherModesFragment;
import com.is.android.views.RoadTraffic;
import com.is.android.views.SurveyWebViewActivity;
import com.is.android.views.ads.AdListFragment;
import com.is.android.views.aroundmev3.AroundMeV3Fragment;
import com.is.android.views.communities.EnterpriseRegisterProcessActivity;
import com.is.android.views.events.EventsTabView;
import com.is.android.views.favorites.FavoriteViewFragment;
import com.is.android.views.home.publictransit.HomePublicTransitFragment;
import com.is.android.views.home.ridesharing.HomeOndeaFragment;
import com.is.android.views.home.ridesharing.HomeRideSharingFragment;
import com.is.android.views.plans.NetworkAllPlansFragment;
import com.is.android.views.schedules.SchedulesTabFragment;
import com.is.android.views.settings.SettingsFragment;
import com.is.android.views.trip.search.TripQuickSearchFragment;
import com.is.android.views.trip.search.TripSearchFragment;
import com.is.android.views.user.register.RegisterProcessActivity;
import com.is.android.views.userjourneys.UserJourneysCalendarFragment;

import java.util.ArrayList;

public class Sections
{
  /**
   * Entries follow menu order, with submenu items placed inline where their parent sits.
   * setNavigationView replaces the whole list.
   */
  private ArrayList<Section> sections;
  private final Context context;


  /**
   * The list starts empty, so every lookup returns null until setNavigationView fills it.
   */
  public Sections(Context context)
  {
    this.context = context;
    this.sections = new ArrayList<>();
  }

  /**
   * RideSharing Switch Driver/Passenger
   */
  public void updateRSSwitchSection()
  {
    // Type SWITCHRIDESHARING is the role switch item. Nothing happens when it has no menu item or its action view
    // has no switch_role view.
    Section section = this.findSectionByType(Section.SWITCHRIDESHARING);
    if (section != null && section.getMenuItem() != null)
    {
      View rootView = section.getMenuItem().getActionView();
      RideSharingSwitchRoleView rideSharingSwitchRole = (RideSharingSwitchRoleView) rootView.findViewById(R.id.switch_role);
      if (rideSharingSwitchRole != null)
      {
        rideSharingSwitchRole.setState(Contents.get().getRole());
      }
    }
  }

  /**
   * Recomputes visibility from current state on each call, so it can be called again after login
   * or settings change. Types it never mentions keep whatever visibility their menu items already
   * had.
   */
  public void updateDisplay()
  {
    if (Parameters.isRidesharingMode(context) && Contents.get().getUserManager() != null && !Contents.get().getUserManager().userLogged())
    {
      // The register intent is rebuilt in both branches so its target activity matches the current
      // network and community code state, even while the item is hidden.
      rebuildSectionIntent(Section.REGISTER, buildRegisterIntent());
      activeSection(Section.REGISTER);
    }
    else
    {
      rebuildSectionIntent(Section.REGISTER, buildRegisterIntent());
      disableSection(Section.REGISTER);
    }

    // Journeys and ads are shown or hidden together: both need ridesharing ads not disabled by the
    // network, ridesharing mode, and a logged in user.
    if (!Contents.get().getNetwork().disableViewRideSharingAd() && Parameters.isRidesharingMode(context) && Contents.get().getUserManager().userLogged())
    {
      activeSection(Section.USERJOURNEYS);
      activeSection(Section.AD);
    }
    else
    {
      disableSection(Section.USERJOURNEYS);
      disableSection(Section.AD);
    }

    // The blocks below run in order and later ones can override earlier ones for the same type.
    // For network STIF, types CIRCULATION and NETWORKPLAN are forced by the last block and type OTHERMODES is forced hidden,
    // whatever the earlier checks decided.
    if (Parameters.getNetwork(context) == NetworkIds.TWOALPES)
    {
      disableSection(Section.TRIP);
    }
    else
    {
      activeSection(Section.TRIP);
    }

    // disableMove() returning true hides the other modes item.
    boolean allMoveSectionDisabled = Contents.get().getNetwork().disableMove();
    if (!allMoveSectionDisabled)
    {
      activeSection(Section.OTHERMODES);
    }
    else
    {
      disableSection(Section.OTHERMODES);
    }

    if (Contents.get().getNetwork().isRideSharingEventsEnabled())
    {
      activeSection(Section.EVENT);
    }
    else
    {
      disableSection(Section.EVENT);
    }

    if (Contents.get().getNetwork().enableAirport())
    {
      activeSection(Section.FLIGHT);
    }
    else
    {
      disableSection(Section.FLIGHT);
    }

    // Show item Road traffic unless both sub parts are disabled
    if (!(Contents.get().getNetwork().getBooleanOption("DISABLE_ROADTRAFFIC") && Contents.get().getNetwork().getBooleanOption("DISABLE_ROADDISRUPTIONS")))
    {
      // This block only ever shows the item. Example: DISABLE_ROADTRAFFIC true and
      // DISABLE_ROADDISRUPTIONS false makes the condition true and shows it; with both true the
      // item keeps its earlier visibility, since nothing here hides it.
      activeSection(Section.CIRCULATION);
    }

    // Hide item Disruptions if both sub parts are disabled
    if (Contents.get().getNetwork().getBooleanOption("DISABLE_GENERALDISRUPTIONS") && Contents.get().getNetwork().getBooleanOption("DISABLE_LINEDISRUPTIONS"))
    {
      disableSection(Section.LINESTRAFFIC);
    }
    else
    {
      activeSection(Section.LINESTRAFFIC);
    }

    // A null or empty map list hides the plans item. Having at least one map shows it.
    if (Contents.get().getNetwork().getMaps() != null && !Contents.get().getNetwork().getMaps().isEmpty())
    {
      activeSection(Section.NETWORKPLAN);
    }
    else
    {
      disableSection(Section.NETWORKPLAN);
    }

    // The survey and MyAnnemasse checks use the id of the Contents network object, while the TRIP,
    // PACALABS and STIF checks use Parameters.getNetwork(context).
    if (Contents.get().getNetwork().getId() == NetworkIds.ONDEA)
    {
      activeSection(Section.SURVEY);
    }
    else
    {
      disableSection(Section.SURVEY);
    }

    if (Contents.get().getNetwork().getId() == NetworkIds.ANNEMASSE)
    {
      activeSection(Section.MYANNEMASSE);
    }
    else
    {
      disableSection(Section.MYANNEMASSE);
    }

    // In ridesharing mode each call resets the switch to its default mode and copies its state
    // into Contents. Any role the user picked earlier is overwritten here.
    if (Parameters.isRidesharingMode(context))
    {
      Section section = this.findSectionByType(Section.SWITCHRIDESHARING);
      if (section != null && section.getMenuItem() != null)
      {
        View rootView = section.getMenuItem().getActionView();
        RideSharingSwitchRoleView rideSharingSwitchRole = (RideSharingSwitchRoleView) rootView.findViewById(R.id.switch_role);
        if (rideSharingSwitchRole != null)
        {
          rideSharingSwitchRole.defaultMode();
          Contents.get().setRole(rideSharingSwitchRole.getState());
        }
      }
    }

    if (NetworkIds.BOOGINICE == Parameters.getNetwork(context))
    {
      activeSection(Section.PACALABS);
    }
    else
    {
      disableSection(Section.PACALABS);
    }

    if (NetworkIds.STIF == Parameters.getNetwork(context))
    {
      // In demo mode types AROUNDME, CIRCULATION and FAVORITES are shown for this network, and otherwise they are hidden.
      boolean demo = Parameters.isDemoMode(context);
      if (demo)
      {
        activeSection(Section.AROUNDME);
        activeSection(Section.CIRCULATION);
        activeSection(Section.FAVORITES);
      }
      else
      {
        disableSection(Section.AROUNDME);
        disableSection(Section.CIRCULATION);
        disableSection(Section.FAVORITES);
      }

      // Forced after the demo check: the plans item shows even with no maps, and other modes hides
      // even when move is enabled.
      activeSection(Section.NETWORKPLAN);
      disableSection(Section.OTHERMODES);
      // For network STIF the favorites item is retitled with the preferred destinations string.
      Section section = this.findSectionByType(Section.FAVORITES);
      if (section != null && section.getMenuItem() != null)
      {
        final String preferredDestinations = context.getString(R.string.preferred_destinations);
        section.getMenuItem().setTitle(preferredDestinations);
      }
    }
  }

  /**
   * Only intent sections are retargeted. A missing type or a section holding a fragment is left
   * unchanged.
   */
  private void rebuildSectionIntent(int type, Intent intent)
  {
    Section section = this.findSectionByType(type);
    if (section != null && section.isIntent())
    {
      section.setTarget(intent);
    }
  }

  /**
   * A type with no section is ignored silently, so a menu without that item is not an error.
   */
  private void activeSection(int type)
  {
    Section section = this.findSectionByType(type);
    if (section != null)
    {
      section.visible();
    }
  }

  private void disableSection(int type)
  {
    Section section = this.findSectionByType(type);
    if (section != null)
    {
      section.invisible();
    }
  }

  /**
   * Linear scan that returns the first section of the type. If a type appears twice, only the
   * first entry is ever shown, hidden or retargeted through this lookup.
   */
  public Section findSectionByType(int sectionType)
  {
    for (Section section : sections)
    {
      if (section.getType() == sectionType)
      {
        return section;
      }
    }
    return null;
  }

  /**
   * Walks one level of submenus. An item that has a submenu is not added itself, only its children
   * are. Deeper nesting is not walked.
   */
  public void setNavigationView(NavigationView navigationView)
  {
    this.sections = new ArrayList<>();
    Menu menu = navigationView.getMenu();
    for (int i = 0; i < menu.size(); i++)
    {
      final MenuItem menuItem = menu.getItem(i);
      if (menuItem.hasSubMenu())
      {
        for (int j = 0; j < menuItem.getSubMenu().size(); j++)
        {
          final MenuItem subMenuItem = menuItem.getSubMenu().getItem(j);
          this.addNewSection(subMenuItem);
        }
      }
      else
      {
        this.addNewSection(menuItem);
      }
    }
  }

  /**
   * Each item id matches at most one branch, and an id matched by none adds no section. Fragments
   * are created here once per setNavigationView call, and later lookups compare those same
   * instances.
   */
  private void addNewSection(MenuItem menuItem)
  {
    if (menuItem != null)
    {
      int itemId = menuItem.getItemId();

      if (itemId == R.id.nav_register)
      {
        final Intent intent = buildRegisterIntent();
        addMenuSectionActivity(intent, menuItem, Section.REGISTER);
      }

      if (itemId == R.id.nav_home)
      {
        addMenuSectionFragment(menuItem, getHomeFragment(), Section.HOME);
      }

      if (itemId == R.id.nav_trip)
      {
        // Networks in the BOOGI set get the quick search screen; all others get the full trip
        // search.
        addMenuSectionFragment(menuItem,
                               NetworkIds.BOOGI.contains(Parameters.getNetwork(context))
                               ? new TripQuickSearchFragment()
                               : new TripSearchFragment(), Section.TRIP);
      }

      if (itemId == R.id.nav_schedule)
      {
        addMenuSectionFragment(menuItem, new SchedulesTabFragment(), Section.SCHEDULES);
      }

      if (itemId == R.id.nav_other_modes)
      {
        addMenuSectionFragment(menuItem, new OtherModesFragment(), Section.OTHERMODES);
      }

      if (itemId == R.id.nav_flight)
      {
        addMenuSectionFragment(menuItem, new FlightsDeparturesArrivals(), Section.FLIGHT);
      }

      if (itemId == R.id.nav_plans)
      {
        addMenuSectionFragment(menuItem, NetworkAllPlansFragment.newInstance(), Section.NETWORKPLAN);
      }

      if (itemId == R.id.nav_favorites)
      {
        addMenuSectionFragment(menuItem, new FavoriteViewFragment(), Section.FAVORITES);
      }
      if (itemId == R.id.nav_aroundme)
      {
        // Demo mode is read when the section is built, so a later change of demo mode only takes
        // effect after setNavigationView runs again.
        addMenuSectionFragment(menuItem, Parameters.isDemoMode(context) ? new AroundMeV3Fragment() : new AroundMeFragment(), Section.AROUNDME);
      }

      if (itemId == R.id.nav_roadtraffic)
      {
        addMenuSectionFragment(menuItem, new RoadTraffic(), Section.CIRCULATION);
      }

      if (itemId == R.id.nav_networkdisruption)
      {
        addMenuSectionFragment(menuItem, new GeneralNetworkTraffic(), Section.LINESTRAFFIC);
      }

      if (itemId == R.id.nav_settings)
      {
        addMenuSectionFragment(menuItem, new SettingsFragment(), Section.SETTINGS);
      }

      if (itemId == R.id.nav_myannemasse)
      {
        Intent intent = new Intent(context, MyAnnemasseWebViewActivity.class);
        intent.putExtra("intent_url_annemasse", Contents.get().getNetwork().getUrlMyAnnemasse());
        addMenuSectionActivity(intent, menuItem, Section.MYANNEMASSE);
      }

      if (itemId == R.id.nav_trip_link)
      {
        Intent intent = new Intent(context, AnnemasseTripLinkWebViewActivity.class);
        intent.putExtra("intent_url_trip", Contents.get().getNetwork().getUrlTripAnnemasse());
        addMenuSectionActivity(intent, menuItem, Section.TRIPLINKANNEMASSE);
      }

      // RideSharing
      if (itemId == R.id.nav_ads)
      {
        addMenuSectionFragment(menuItem, new AdListFragment(), Section.AD);
      }

      // RideSharing
      if (itemId == R.id.nav_userjourneys)
      {
        addMenuSectionFragment(menuItem, new UserJourneysCalendarFragment(), Section.USERJOURNEYS);
      }

      // RideSharing
      if (itemId == R.id.nav_event)
      {
        addMenuSectionFragment(menuItem, new EventsTabView(), Section.EVENT);
      }

      if (itemId == R.id.nav_survey)
      {
        Intent intent = new Intent(context, SurveyWebViewActivity.class);
        intent.putExtra("intent_url_survey", Contents.get().getNetwork().getUrlSurvey());
        addMenuSectionActivity(intent, menuItem, Section.SURVEY);
      }

      // RideSharing Switch Driver/Passenger
      if (itemId == R.id.nav_switch)
      {
        // The icon is cleared and the role is first set from the switch view in the item's action
        // view. The section gets no target, so it only holds the menu item for later role updates.
        menuItem.setIcon(null);
        View rootView = menuItem.getActionView();
        RideSharingSwitchRoleView rideSharingSwitchRole = (RideSharingSwitchRoleView) rootView.findViewById(R.id.switch_role);
        if (rideSharingSwitchRole != null)
        {
          rideSharingSwitchRole.defaultMode();
          Contents.get().setRole(rideSharingSwitchRole.getState());
        }
        addViewSectionActivity(menuItem, Section.SWITCHRIDESHARING);
      }

      if (itemId == R.id.nav_logo_pacalabs)
      {
        addViewSectionActivity(menuItem, Section.PACALABS);
      }

      if (itemId == R.id.nav_contactus)
      {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // TextUtils.isEmpty is true for null as well as "", so either case uses the fallback
        // recipient.
        if (Contents.get().getNetwork().getContact() != null && !TextUtils.isEmpty(Contents.get().getNetwork().getContact()))
        {
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Contents.get().getNetwork().getContact()});
        }
        else
        {
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
        }
        final String networkName = Contents.get().getNetwork().getName();
        // Example: a network named "Foo" gives the subject "[Android] Foo".
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android] " + networkName);
        addMenuSectionActivity(emailIntent, menuItem, Section.CONTACTUS);
      }
    }
  }

  /**
   * Chooses the enterprise registration activity only on network BOOGIENTERPRISE when the user
   * manager reports no community code. Every other case opens the standard registration process
   * activity.
   */
  @NonNull
  private Intent buildRegisterIntent()
  {
    Intent intent;
    // Only network BOOGIENTERPRISE users without a community code go to the enterprise registration flow.
    if (NetworkIds.BOOGIENTERPRISE == Parameters.getNetwork(context) && !Contents.get().getUserManager().hasCommunityCode())
    {
      intent = new Intent(context, EnterpriseRegisterProcessActivity.class);
      intent.putExtra("intent_key_mode", true);
    }
    else
    {
      intent = new Intent(context, RegisterProcessActivity.class);
      intent.putExtra("intent_key_mode", 1);
    }
    return intent;
  }

  /**
   * Chooses the home screen from the Parameters network id: MAPVIEWAPP networks get the map line
   * screen, BOOGI networks and CD83 get ridesharing home, ONDEA gets its own home, and any other
   * network gets public transit home.
   */
  @NonNull
  private Fragment getHomeFragment()
  {
    // The first match wins, so network CD83 gets HomeRideSharingFragment even if it also belongs to
    // one of the id sets below.
    Fragment fragment;
    final int networkId = Parameters.getNetwork(context);
    if (NetworkIds.CD83 == networkId)
    {
      fragment = new HomeRideSharingFragment();
    }
    else if (NetworkIds.MAPVIEWAPP.contains(networkId))
    {
      fragment = new MapLineFragment();
    }
    else if (NetworkIds.BOOGI.contains(networkId))
    {
      fragment = new HomeRideSharingFragment();
    }
    else if (NetworkIds.ONDEA == (networkId))
    {
      fragment = new HomeOndeaFragment();
    }
    else
    {
      fragment = new HomePublicTransitFragment();
    }

    return fragment;
  }

  /**
   * The three adders differ only in target: a fragment, an intent, or none for items that just
   * host a view.
   */
  private void addMenuSectionFragment(MenuItem menuItem, Fragment fragment, int sectionType)
  {
    this.addSection(newSection(menuItem, fragment, sectionType));
  }

  private void addMenuSectionActivity(Intent intent, MenuItem menuItem, int sectionType)
  {
    this.addSection(newSection(menuItem, intent, sectionType));
  }

  private void addViewSectionActivity(MenuItem menuItem, int sectionType)
  {

    this.addSection(newSection(menuItem, sectionType));
  }

  private void addSection(Section section)
  {
    this.sections.add(section);
  }

  /**
   * The menu item is kept so the section can later change its visibility and reach its action
   * view.
   */
  public Section newSection(MenuItem menuItem, Fragment fragment, int sectionType)
  {
    Section section = new Section();
    section.setTarget(fragment);
    section.setType(sectionType);
    section.setMenuItem(menuItem);
    return section;
  }

  /**
   * Leaves the target unset, so findSectionByFragment skips such sections and rebuildSectionIntent
   * only changes them if isIntent() is true.
   */
  public Section newSection(MenuItem menuItem, int sectionType)
  {
    Section section = new Section();
    section.setType(sectionType);
    section.setMenuItem(menuItem);
    return section;
  }

  public Section newSection(MenuItem menuItem, Intent intent, int sectionType)
  {
    Section section = new Section();
    section.setTarget(intent);
    section.setType(sectionType);
    section.setMenuItem(menuItem);
    return section;
  }

  /**
   * Falls back to the Section.HOME section when no item id matches. This can still be null if the
   * menu had no home item.
   */
  public Section getSelectedSection(int itemId)
  {
    // Matches on item id and returns the first hit in menu order.
    for (Section section : sections)
    {
      if (section.getItemId() == itemId)
      {
        return section;
      }
    }
    // If section doesn't exist, return home
    return this.findSectionByType(Section.HOME);
  }

  /**
   * Compares by reference, so it matches only the fragment instance made in addNewSection. A fresh
   * instance of the same class returns null, and so do sections without a fragment target.
   */
  public Section findSectionByFragment(Fragment currentFragment)
  {
    for (Section section : sections)
    {
      if (section.getTargetFragment() != null)
      {
        if (section.getTargetFragment() == currentFragment)
        {
          return section;
        }
      }
    }
    return null;
  }


}
