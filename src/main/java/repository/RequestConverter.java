package repository;

/**
 * Turns analytics events into API-server requests. The use cases reach its one implementation,
 * data.RequestConverterImpl, by a cast.
 */
public interface RequestConverter {
}
