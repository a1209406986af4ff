package repository;

/**
 * Keeps the bodies of undelivered events. The use cases reach its one implementation,
 * data.EventStoreImpl, by a cast.
 */
public interface EventStore {
}
