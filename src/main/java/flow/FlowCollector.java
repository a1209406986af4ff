package flow;

import core.VoidValue;
import coroutine.SuspendCallback;
import intrinsics.SuspendMarkers;

import java.util.Iterator;

public abstract class FlowCollector {

    public abstract Object emit(Object value, SuspendCallback callback);

    public final Object collect(Flow flow, SuspendCallback callback) {
       Object result = this.collectFrom(flow.iterator(), callback);

        // The suspension marker is passed back so the caller can suspend; any other result becomes
        // VoidValue.INSTANCE.
        return result == SuspendMarkers.suspendedMarker() ? result : VoidValue.INSTANCE;
    }
    public abstract Object collectFrom(Iterator flow, SuspendCallback callback);
}
