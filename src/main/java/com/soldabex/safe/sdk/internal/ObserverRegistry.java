package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of all {@link Observer} instances. Use the {@link #register(Observer)}
 * to plug in a new observer.
 */
public final class ObserverRegistry
{

    /**
     * Adds a new {@link Observer} instance to the registry.
     *
     * @param observer new observer to be registered; ignored when null
     */
    public static void register( Observer observer )
    {
        if( observer == null )
        {
            return;
        }

        ObserverRegistry registry = getInstance();
        // Duplicates are skipped, so each observer appears at most once, compared by equals.
        if( registry.observers.contains( observer ) ) // this observer has already been registered
        {
            return;
        }

        registry.observers.add( observer );
    }

    // container for all the registered observers
    private List<Observer> observers = new ArrayList<>( 4 );

    private ObserverRegistry()
    {
    }

    private static ObserverRegistry getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call, and class initialization makes
     * that thread-safe.
     */
    static final class Holder{
        private static final ObserverRegistry INSTANCE=new ObserverRegistry();
    }
}
