/*
 * Starts a suspendable block, or an already built continuation, by intercepting it and resuming it
 * cancellably with SearchViewModel.INSTANCE as the first value. If starting fails,
 * resumeWithException sends the failure to the completion and then rethrows the same throwable to
 * the caller.
 */
package app.coroutine;

import app.lang.ExceptionsKt;
import app.lang.Result;
import app.lang.SearchViewModel;

import app.continuation.Continuation;

import app.intrinsics.IntrinsicsKt;

import app.functions.ListUtil;

import app.internal.CancellableKt;

public abstract class CoroutineStarter {
    public static final void startCoroutineCancellable(
            ListUtil runner,
            Object entry,
            Continuation completion
    ) {
        // Creation, interception and the first resume share one try, so a failure in any of them
        // reaches the completion.
        try {
            Continuation continuation = IntrinsicsKt.intercepted(
                    IntrinsicsKt.createCoroutineUnintercepted(
                            runner, entry, completion
                    )
            );
            Result.Companion companion = Result.Companion;
            CancellableKt.resumeCancellable(continuation, Result.of(SearchViewModel.INSTANCE));
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    public static final void resumeWithException(Continuation continuation, Throwable exception) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.of(ExceptionsKt.createFailure(exception)));
        // The failure is rethrown after it is delivered, so callers of both start methods also see
        // it propagate.
        throw sneakyThrow(exception);
    }

    public static final void startCoroutineInternal(
            Continuation continuation,
            Continuation completion
    ) {
        try {
            Continuation interceptedContinuation = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            CancellableKt.resumeCancellable(interceptedContinuation, Result.of(SearchViewModel.INSTANCE));
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
