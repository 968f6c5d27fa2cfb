package zN.zN.zN.gov.z.imageloader;

/**
 * A request's dispatcher slot; requests run through their engine's executor, so it holds nothing.
 */
public class Dispatcher {
}
