// Stand-in for the rx_activity_result library (served only from JitPack): on(fragment).startIntent
// starts the activity for result from a headless fragment added to the fragment's child fragment
// manager, and emits the Result once it arrives.
package rx_activity_result;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.Observable;
import rx.Subscriber;

public final class RxActivityResult {

    private RxActivityResult() {
    }

    /**
     * Nothing to register: results come back through the headless fragment.
     */
    public static void register(Application application) {
    }

    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(fragment);
    }

    public static final class Builder<T extends Fragment> {

        private final T fragment;

        Builder(T fragment) {
            this.fragment = fragment;
        }

        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(new Observable.OnSubscribe<Result<T>>() {
                @Override
                public void call(final Subscriber<? super Result<T>> subscriber) {
                    ResultFragment<T> resultFragment = new ResultFragment<>();
                    resultFragment.intent = intent;
                    resultFragment.subscriber = subscriber;
                    fragment.getChildFragmentManager().beginTransaction().add(resultFragment, null).commitNow();
                }
            });
        }
    }

    /**
     * Starts the intent when created and emits the result to its subscriber, then removes itself.
     * One restored after the activity was recreated has no subscriber and only removes itself.
     */
    public static class ResultFragment<T> extends Fragment {

        Intent intent;
        Subscriber<? super Result<T>> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(intent, 0);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (subscriber != null) {
                subscriber.onNext(new Result<T>(resultCode, data));
                subscriber.onCompleted();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
