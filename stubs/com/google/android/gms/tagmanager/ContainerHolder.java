// A stand-in for Tag Manager's ContainerHolder: its container could not be loaded on this
// host (no Play services), so its status is a failure and it never reports a new container.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Container container;

    ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return new Status(8);
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }
}
