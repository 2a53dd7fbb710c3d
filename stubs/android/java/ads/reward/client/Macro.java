package ads.reward.client;

/**
 * Stand-in for a macro of the ads SDK rule engine, held by RuleSet.
 */
public class Macro {
}
