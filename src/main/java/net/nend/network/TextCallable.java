/*
 * Callable that looks up the advertising ID from the host's context, on whatever thread the
 * executor runs it.
 */
package net.nend.network;

import java.util.concurrent.Callable;

class TextCallable implements Callable<String> {
    final AdManager host;

    TextCallable(AdManager host) {
        this.host = host;
    }

    @Override
    public String call() {
        return resolve();
    }

    public String resolve() {
        return SdkUtils.getAdvertisingId(host.context);
    }
}
