/*
 * Supplies a UrlOpener, a new LandingPageOpener on each call.
 */
package mimo.ads.core.internal.common.landing;

public class OpenerFactory {
   public static UrlOpener create() {
      return new LandingPageOpener();
   }
}
