// Stand-in for the Unity Ads SDK (monetization API): SDK init and placement state. The stand-in knows the placements the app
// has asked about (isReady / getPlacementContent). After initialize() it answers each of them:
// no fill by default (a state change to NO_FILL), or, once a test called setTestFill(true),
// onPlacementContentReady with show-able content. A null activity or empty game id answers
// onUnityServicesError(INVALID_ARGUMENT).
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnityMonetization {
    public enum PlacementContentState {
        WAITING,
        NO_FILL
    }

    private static volatile boolean testFill;
    private static volatile IUnityMonetizationListener listener;
    private static volatile boolean initialized;
    private static final Set<String> knownPlacements = new LinkedHashSet<>();
    private static final Map<String, PlacementContent> contents = new HashMap<>();

    /** Tests only: true makes placements answered after a later initialize() fill; false (the default) answers NO_FILL. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static void setListener(IUnityMonetizationListener monetizationListener) {
        listener = monetizationListener;
    }

    public static synchronized boolean isReady(String placementId) {
        knownPlacements.add(placementId);
        PlacementContent content = contents.get(placementId);
        return content != null && content.isReady();
    }

    public static synchronized PlacementContent getPlacementContent(String placementId) {
        knownPlacements.add(placementId);
        return contents.get(placementId);
    }

    /**
     * A placement first asked about after this run is never answered by this stub, so isReady
     * stays false for it; the real SDK loads every placement configured for the game, whether or
     * not the app asked about it.
     */
    public static void initialize(final Activity activity, final String gameId, IUnityMonetizationListener monetizationListener) {
        listener = monetizationListener;
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityMonetizationListener current = listener;
                if (activity == null || gameId == null || gameId.isEmpty()) {
                    if (current != null) {
                        current.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT,
                                activity == null ? "Activity is null" : "Game id is empty");
                    }
                    return;
                }
                initialized = true;
                List<String> placements;
                synchronized (UnityMonetization.class) {
                    placements = new ArrayList<>(knownPlacements);
                }
                for (String placementId : placements) {
                    PlacementContent content = fill
                            ? new ShowAdPlacementContent(placementId)
                            : new PlacementContent(placementId, false);
                    synchronized (UnityMonetization.class) {
                        if (fill) {
                            contents.put(placementId, content);
                        } else {
                            contents.remove(placementId);
                        }
                    }
                    current = listener;
                    if (current == null) {
                        continue;
                    }
                    if (fill) {
                        current.onPlacementContentReady(placementId, content);
                    } else {
                        current.onPlacementContentStateChange(placementId, content,
                                PlacementContentState.WAITING, PlacementContentState.NO_FILL);
                    }
                }
            }
        });
    }
}
