package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public abstract class FlowCollector {

    public abstract Object emit(Object value, Continuation continuation);

    public final Object collect(Sequence flow, Continuation continuation) {
       Object result = this.collectFrom(flow.iterator(), continuation);

        // The suspension marker is passed back so the caller can suspend; any other result becomes
        // Unit.INSTANCE.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
    public abstract Object collectFrom(Iterator iterator, Continuation continuation);
}
