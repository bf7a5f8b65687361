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
  private ArrayList<Section> sections;
  private final Context context;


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
    // Type 18 is the role switch item. Nothing happens when it has no menu item or its action view
    // has no switch_role view.
    Section section = this.findSectionByType(18);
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

  public void updateDisplay()
  {
    if (Parameters.isRidesharingMode(context) && Contents.get().getUserManager() != null && !Contents.get().getUserManager().userLogged())
    {
      // The register intent is rebuilt in both branches so its target follows the current network
      // and community code, even while hidden.
      rebuildSectionIntent(13, buildRegisterIntent());
      activeSection(13);
    }
    else
    {
      rebuildSectionIntent(13, buildRegisterIntent());
      disableSection(13);
    }

    if (!Contents.get().getNetwork().disableViewRideSharingAd() && Parameters.isRidesharingMode(context) && Contents.get().getUserManager().userLogged())
    {
      activeSection(11);
      activeSection(15);
    }
    else
    {
      disableSection(11);
      disableSection(15);
    }

    // The blocks below run in order and later ones can override earlier ones for the same type.
    // For network 16, types 5 and 8 are forced by the last block and type 3 is forced hidden,
    // whatever the earlier checks decided.
    if (Parameters.getNetwork(context) == 21)
    {
      disableSection(1);
    }
    else
    {
      activeSection(1);
    }

    boolean allMoveSectionDisabled = Contents.get().getNetwork().disableMove();
    if (!allMoveSectionDisabled)
    {
      activeSection(3);
    }
    else
    {
      disableSection(3);
    }

    if (Contents.get().getNetwork().isRideSharingEventsEnabled())
    {
      activeSection(16);
    }
    else
    {
      disableSection(16);
    }

    if (Contents.get().getNetwork().enableAirport())
    {
      activeSection(7);
    }
    else
    {
      disableSection(7);
    }

    // Show item Road traffic unless both sub parts are disabled
    if (!(Contents.get().getNetwork().getBooleanOption("DISABLE_ROADTRAFFIC") && Contents.get().getNetwork().getBooleanOption("DISABLE_ROADDISRUPTIONS")))
    {
      activeSection(5);
    }

    // Hide item Disruptions if both sub parts are disabled
    if (Contents.get().getNetwork().getBooleanOption("DISABLE_GENERALDISRUPTIONS") && Contents.get().getNetwork().getBooleanOption("DISABLE_LINEDISRUPTIONS"))
    {
      disableSection(6);
    }
    else
    {
      activeSection(6);
    }

    if (Contents.get().getNetwork().getMaps() != null && !Contents.get().getNetwork().getMaps().isEmpty())
    {
      activeSection(8);
    }
    else
    {
      disableSection(8);
    }

    if (Contents.get().getNetwork().getId() == 7)
    {
      activeSection(17);
    }
    else
    {
      disableSection(17);
    }

    if (Contents.get().getNetwork().getId() == 6)
    {
      activeSection(20);
    }
    else
    {
      disableSection(20);
    }

    // Resets the switch to its default and copies that state into Contents. updateRSSwitchSection
    // does the reverse and pushes the stored role into the switch.
    if (Parameters.isRidesharingMode(context))
    {
      Section section = this.findSectionByType(18);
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

    if (17 == Parameters.getNetwork(context))
    {
      activeSection(19);
    }
    else
    {
      disableSection(19);
    }

    if (16 == Parameters.getNetwork(context))
    {
      // In demo mode types 4, 5 and 9 are shown for this network, and otherwise they are hidden.
      boolean demo = Parameters.isDemoMode(context);
      if (demo)
      {
        activeSection(4);
        activeSection(5);
        activeSection(9);
      }
      else
      {
        disableSection(4);
        disableSection(5);
        disableSection(9);
      }

      activeSection(8);
      disableSection(3);
      // For network 16 the favorites item is retitled with the preferred destinations string.
      Section section = this.findSectionByType(9);
      if (section != null && section.getMenuItem() != null)
      {
        final String preferredDestinations = context.getString(R.string.preferred_destinations);
        section.getMenuItem().setTitle(preferredDestinations);
      }
    }
  }

  /**
   * Replaces the target only for a section that already holds an intent, so a fragment section of
   * the same type is left as it is.
   */
  private void rebuildSectionIntent(int type, Intent intent)
  {
    Section section = this.findSectionByType(type);
    if (section != null && section.isIntent())
    {
      section.setTarget(intent);
    }
  }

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
   * Returns the first section with this type, or null. Before setNavigationView the list is empty,
   * so every update here is a no-op.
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
   * Starts a fresh list on each call. Only one level of submenu is flattened, and items whose id
   * addNewSection does not recognise get no section.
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
   * Fragments and intents are created here, once per setNavigationView. Choices that depend on
   * network or demo mode are fixed until the menu is rebuilt.
   */
  private void addNewSection(MenuItem menuItem)
  {
    if (menuItem != null)
    {
      int itemId = menuItem.getItemId();

      if (itemId == R.id.nav_register)
      {
        final Intent intent = buildRegisterIntent();
        addMenuSectionActivity(intent, menuItem, 13);
      }

      if (itemId == R.id.nav_home)
      {
        addMenuSectionFragment(menuItem, getHomeFragment(), 0);
      }

      if (itemId == R.id.nav_trip)
      {
        // BOOGI networks get the quick search screen and all others get the full trip search.
        addMenuSectionFragment(menuItem,
                               NetworkIds.BOOGI.contains(Parameters.getNetwork(context))
                               ? new TripQuickSearchFragment()
                               : new TripSearchFragment(), 1);
      }

      if (itemId == R.id.nav_schedule)
      {
        addMenuSectionFragment(menuItem, new SchedulesTabFragment(), 2);
      }

      if (itemId == R.id.nav_other_modes)
      {
        addMenuSectionFragment(menuItem, new OtherModesFragment(), 3);
      }

      if (itemId == R.id.nav_flight)
      {
        addMenuSectionFragment(menuItem, new FlightsDeparturesArrivals(), 7);
      }

      if (itemId == R.id.nav_plans)
      {
        addMenuSectionFragment(menuItem, NetworkAllPlansFragment.newInstance(), 8);
      }

      if (itemId == R.id.nav_favorites)
      {
        addMenuSectionFragment(menuItem, new FavoriteViewFragment(), 9);
      }
      if (itemId == R.id.nav_aroundme)
      {
        addMenuSectionFragment(menuItem, Parameters.isDemoMode(context) ? new AroundMeV3Fragment() : new AroundMeFragment(), 4);
      }

      if (itemId == R.id.nav_roadtraffic)
      {
        addMenuSectionFragment(menuItem, new RoadTraffic(), 5);
      }

      if (itemId == R.id.nav_networkdisruption)
      {
        addMenuSectionFragment(menuItem, new GeneralNetworkTraffic(), 6);
      }

      if (itemId == R.id.nav_settings)
      {
        addMenuSectionFragment(menuItem, new SettingsFragment(), 10);
      }

      if (itemId == R.id.nav_myannemasse)
      {
        Intent intent = new Intent(context, MyAnnemasseWebViewActivity.class);
        intent.putExtra("intent_url_annemasse", Contents.get().getNetwork().getUrlMyAnnemasse());
        addMenuSectionActivity(intent, menuItem, 20);
      }

      if (itemId == R.id.nav_trip_link)
      {
        Intent intent = new Intent(context, AnnemasseTripLinkWebViewActivity.class);
        intent.putExtra("intent_url_trip", Contents.get().getNetwork().getUrlTripAnnemasse());
        addMenuSectionActivity(intent, menuItem, 21);
      }

      // RideSharing
      if (itemId == R.id.nav_ads)
      {
        addMenuSectionFragment(menuItem, new AdListFragment(), 15);
      }

      // RideSharing
      if (itemId == R.id.nav_userjourneys)
      {
        addMenuSectionFragment(menuItem, new UserJourneysCalendarFragment(), 11);
      }

      // RideSharing
      if (itemId == R.id.nav_event)
      {
        addMenuSectionFragment(menuItem, new EventsTabView(), 16);
      }

      if (itemId == R.id.nav_survey)
      {
        Intent intent = new Intent(context, SurveyWebViewActivity.class);
        intent.putExtra("intent_url_survey", Contents.get().getNetwork().getUrlSurvey());
        addMenuSectionActivity(intent, menuItem, 17);
      }

      // RideSharing Switch Driver/Passenger
      if (itemId == R.id.nav_switch)
      {
        // The icon is cleared so only the action view shows. The role in Contents is set from the
        // switch's default state as soon as the item is built.
        menuItem.setIcon(null);
        View rootView = menuItem.getActionView();
        RideSharingSwitchRoleView rideSharingSwitchRole = (RideSharingSwitchRoleView) rootView.findViewById(R.id.switch_role);
        if (rideSharingSwitchRole != null)
        {
          rideSharingSwitchRole.defaultMode();
          Contents.get().setRole(rideSharingSwitchRole.getState());
        }
        // This section has no fragment or intent target, only the menu item.
        addViewSectionActivity(menuItem, 18);
      }

      if (itemId == R.id.nav_logo_pacalabs)
      {
        addViewSectionActivity(menuItem, 19);
      }

      if (itemId == R.id.nav_contactus)
      {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // Falls back to the fixed address when the network contact is null or empty. The subject
        // always carries the network name, e.g. "[Android] " + name.
        if (Contents.get().getNetwork().getContact() != null && !TextUtils.isEmpty(Contents.get().getNetwork().getContact()))
        {
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Contents.get().getNetwork().getContact()});
        }
        else
        {
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
        }
        final String networkName = Contents.get().getNetwork().getName();
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android] " + networkName);
        addMenuSectionActivity(emailIntent, menuItem, 14);
      }
    }
  }

  /**
   * "intent_key_mode" is a boolean true for the enterprise screen but the int 1 for the regular
   * one, so each receiver must read it with the matching type.
   */
  @NonNull
  private Intent buildRegisterIntent()
  {
    Intent intent;
    // Only network 24 users without a community code go to the enterprise registration flow.
    if (24 == Parameters.getNetwork(context) && !Contents.get().getUserManager().hasCommunityCode())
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

  @NonNull
  private Fragment getHomeFragment()
  {
    // The first match wins, so network 13 gets HomeRideSharingFragment even if it also belongs to
    // one of the id sets below.
    Fragment fragment;
    final int networkId = Parameters.getNetwork(context);
    if (13 == networkId)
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
    else if (7 == (networkId))
    {
      fragment = new HomeOndeaFragment();
    }
    else
    {
      fragment = new HomePublicTransitFragment();
    }

    return fragment;
  }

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
   * Builds a section without adding it to the list.
   */
  public Section newSection(MenuItem menuItem, Fragment fragment, int sectionType)
  {
    Section section = new Section();
    section.setTarget(fragment);
    section.setType(sectionType);
    section.setMenuItem(menuItem);
    return section;
  }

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
   * Falls back to the type 0 home section when no item id matches. This can still be null if the
   * menu had no home item.
   */
  public Section getSelectedSection(int itemId)
  {
    for (Section section : sections)
    {
      if (section.getItemId() == itemId)
      {
        return section;
      }
    }
    // If section doesn't exist, return home
    return this.findSectionByType(0);
  }

  /**
   * Matches by instance identity, so a recreated fragment of the same class is not found and null
   * is returned.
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
