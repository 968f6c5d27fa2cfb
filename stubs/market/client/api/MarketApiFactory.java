package market.client.api;

/**
 * Stand-in for the app-store client's factory: hands out the stand-in {@link MarketApi}.
 */
public class MarketApiFactory {
    private static final MarketApiFactory INSTANCE = new MarketApiFactory();

    public static MarketApiFactory getInstance() {
        return INSTANCE;
    }

    public MarketApi create() {
        return new MarketApi();
    }
}
