/*
 * Static queues of deferred actions that receive a Context; runActions drains a given list in
 * order.
 */
package app.vpn3;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingActions {
    public interface PendingAction {
        void execute(Context context);
    }
    
    public static List<PendingAction> startActions = new ArrayList<>();
    public static List<PendingAction> stopActions = new ArrayList<>();
    public static boolean executing = false;

    public static void runActions(List<PendingAction> actions, Context context) {
        if (actions == null || actions.isEmpty()) return;
        Iterator<PendingAction> iterator = actions.iterator();
        while (iterator.hasNext()) {
            PendingAction action = iterator.next();
            action.execute(context);
            // Removal happens only after execute returns, so if an action throws, it and every
            // later action stay queued for the next run.
            iterator.remove();
        }
    }
}
