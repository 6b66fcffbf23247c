package config;

/**
 * Settings for the video players. Built once through newBuilder().build(); PlayerManager reads
 * enabled from it.
 */
public class PlayerConfig {
    public final boolean enabled;

    private PlayerConfig(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean enabled = true;

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
