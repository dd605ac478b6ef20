/*
 * Runs a two-argument suspendable block until it either finishes or first suspends. startCoroutine
 * starts the block under the completion's context and reports a thrown error or a direct result
 * through resumeWith. runSuspendBlock instead hands the outcome to a SuspendState and returns a
 * value, or the suspended marker, to its caller. Both methods pick between the same two call paths
 * depending on whether the block is an IndexedEntry.
 */
package app.coroutine;

import coroutine.runtime.FrameUtilsKt;
import coroutine.runtime.IndexedEntry;

import app.lang.ExceptionsKt;
import app.lang.Result;

import app.continuation.CoroutineContext;
import app.continuation.Continuation;

import app.intrinsics.IntrinsicsKt;
import app.intrinsics.CoroutineSuspendedKt;

import app.functions.ListUtil;

import app.completion.CompletedExceptionally;
import app.completion.CompletionUtils;

import app.internal.SuspendState;
import app.internal.ThreadContextKt;

import app.jvm.TypeIntrinsics;

public abstract class CoroutineRunner {
    public static final void startCoroutine(ListUtil runner, Object entry, Continuation completion) {
        Continuation completionRecord = FrameUtilsKt.requireCompletion(completion);
        Object result;
        try {
            CoroutineContext context = completionRecord.getContext();
            // The context is switched only for the call and restored in the finally block even
            // when the block throws.
            Object oldValue = ThreadContextKt.updateThreadContext(context, null);
            try {
                FrameUtilsKt.assertFrame(completionRecord);
                // A block that is not an IndexedEntry goes through the intrinsic starter. An
                // IndexedEntry is cast to a two-argument function and invoked directly with the
                // entry and the completion.
                if (!(runner instanceof IndexedEntry)) {
                    result = IntrinsicsKt.startCoroutineUninterceptedOrReturn(
                            runner, entry, completionRecord
                    );
                } else {
                    result = ((ListUtil) TypeIntrinsics
                            .beforeCheckcastToFunctionOfArity(
                                    runner,
                                    2
                            )).invoke(entry, completionRecord);
                }
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            // A throw from the block or from context handling resumes the completion with a
            // failure and returns early, which skips the result check below.
            completionRecord.resumeWith(Result.of(ExceptionsKt.createFailure(e)));
            return;
        }
        // The suspended marker means the block resumes the completion itself later; any other
        // value is a finished result and is delivered now.
        if (result != CoroutineSuspendedKt.getCOROUTINE_SUSPENDED()) {
            completionRecord.resumeWith(Result.of(result));
        }
    }

    public static final Object runSuspendBlock(SuspendState completion, Object entry, ListUtil runner) {
        Object result;
        try {
            if (!(runner instanceof IndexedEntry)) {
                result = IntrinsicsKt.startCoroutineUninterceptedOrReturn(
                        runner, entry, completion
                );
            } else {
                result = ((ListUtil) TypeIntrinsics
                        .beforeCheckcastToFunctionOfArity(
                                runner,
                                2
                        )).invoke(entry, completion);
            }
        } catch (Throwable e) {
            // A throw becomes a CompletedExceptionally state instead of propagating, so it passes
            // through tryResume like any other result.
            result = new CompletedExceptionally(e, false, 2, null);
        }
        Object value;
        if (result == CoroutineSuspendedKt.getCOROUTINE_SUSPENDED()) {
            value = CoroutineSuspendedKt.getCOROUTINE_SUSPENDED();
        } else {
            // tryResume settles the outcome. An undefined state becomes the suspended marker, an
            // exceptional state has its cause rethrown, and anything else is unboxed to the plain
            // value.
            Object state = completion.tryResume(result);
            if (state == CompletionUtils.undefined) {
                value = CoroutineSuspendedKt.getCOROUTINE_SUSPENDED();
            } else {
                if (state instanceof CompletedExceptionally) {
                    throw sneakyThrow(((CompletedExceptionally) state).cause);
                }
                value = CompletionUtils.unboxState(state);
            }
        }
        return value;
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
