/*
 * Observer that accepts a subscription, items and completion without acting on them, so it can be
 * passed wherever results are ignored.
 */
package com.pelsatra.reader.common.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.pelsatra.reader.util.Logger;

/**
 * 描述: Observer基类
 */
public class EmptyObserver<T> implements Observer<T> {


	@Override
	public void onSubscribe(Disposable d) {}

	@Override
	public void onNext(T o) {}

	@Override
	public void onError(Throwable e) {
		Logger.info("---------- EmptyObserver onError ----------");
	}

	@Override
	public void onComplete() {}
}
