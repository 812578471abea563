// Stand-in for CameraX's androidx.camera.core.FocusMeteringAction (camera-core): focus on a point.
package androidx.camera.core;

public final class FocusMeteringAction {
    /** Auto focus. */
    public static final int FLAG_AF = 1;

    final MeteringPoint point;
    final int flags;
    final boolean autoCancel;

    private FocusMeteringAction(Builder builder) {
        this.point = builder.point;
        this.flags = builder.flags;
        this.autoCancel = builder.autoCancel;
    }

    public static final class Builder {
        private final MeteringPoint point;
        private final int flags;
        private boolean autoCancel = true;

        public Builder(MeteringPoint point, int flags) {
            this.point = point;
            this.flags = flags;
        }

        /** Keeps the focus on the point until the next action. */
        public Builder disableAutoCancel() {
            this.autoCancel = false;
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
