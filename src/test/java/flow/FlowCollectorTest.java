/*
 * Tests FlowCollector with a collector that records each emitted value and returns a preset result
 * from collectFrom. Collecting the empty flow must emit nothing and answer Unit, take and drop on
 * it must give back the same empty flow, and a suspension marker from collectFrom must come back
 * from collect unchanged.
 */
package flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class FlowCollectorTest {

    /** Emits each value in turn, then answers with the result it was given. */
    private static final class ListCollector extends FlowCollector {
        final List<Object> emitted = new ArrayList<>();
        Object result;

        @Override
        public Object emit(Object value, Continuation continuation) {
            emitted.add(value);
            return null;
        }

        @Override
        public Object collectFrom(Iterator iterator, Continuation continuation) {
            // Emit's return is ignored, so every remaining value is recorded; result, null unless
            // set, is what collect gets back.
            iterator.forEachRemaining(value -> emit(value, continuation));
            return result;
        }
    }

    @Test
    public void emptyFlowEmitsNothingAndStaysEmpty() {
        ListCollector collector = new ListCollector();
        assertSame(Unit.INSTANCE, collector.collect(EmptyFlow.EMPTY, null));
        assertEquals(0, collector.emitted.size());
        assertSame(EmptyFlow.EMPTY, EmptyFlow.EMPTY.take(3));
        // Even a negative count leaves the empty flow as it is.
        assertSame(EmptyFlow.EMPTY, EmptyFlow.EMPTY.drop(-1));
        assertFalse(EmptyFlow.EMPTY.iterator().hasNext());
    }

    @Test
    public void collectPassesSuspensionBack() {
        ListCollector collector = new ListCollector();
        collector.result = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), collector.collect(EmptyFlow.EMPTY, null));
    }
}
