package ads.reward.client;

/**
 * Stand-in for a rule of the ads SDK rule engine, held by RuleSet.
 */
public class Rule {
}
