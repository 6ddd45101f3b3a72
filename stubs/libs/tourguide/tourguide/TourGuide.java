package tourguide.tourguide;

/**
 * Stand-in for the TourGuide library's TourGuide (a guided tour that highlights views). The app
 * only declares a field of this type and never builds or plays a tour (its tour uses
 * SimpleTooltip), so the type has no members.
 */
public class TourGuide {
}
