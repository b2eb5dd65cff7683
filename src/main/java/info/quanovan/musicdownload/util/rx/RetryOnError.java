/*
 * Turns each upstream error into either a delayed signal that makes retryWhen resubscribe, or the
 * error itself once the count is used up.
 */
package info.quanovan.musicdownload.util.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 用于 retryWhen: 出错后等待 delay 再重试, 最多 maxRetries 次, 之后把错误交给下游。
 */
public class RetryOnError implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final long delay;
    private final TimeUnit unit;
    /**
     * Counted per instance and never reset, so one instance shared across subscriptions shares one
     * budget.
     */
    private int retryCount;

    public RetryOnError(int maxRetries, int delayMillis) {
        this(maxRetries, delayMillis, TimeUnit.MILLISECONDS);
    }

    public RetryOnError(int maxRetries, long delay, TimeUnit unit) {
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.unit = unit;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            // Pre-increment: with maxRetries 2, the first two errors each wait and retry, and the
            // third is passed down.
            if (++retryCount <= maxRetries) {
                return Observable.timer(delay, unit);
            }
            return Observable.error(throwable);
        });
    }
}
