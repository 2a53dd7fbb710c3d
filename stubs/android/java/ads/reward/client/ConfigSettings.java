package ads.reward.client;

/**
 * Stand-in for the ads SDK's signal configuration, handed to BaseTask.
 */
public class ConfigSettings {
}
