package ads.reward.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Holds an unmodifiable list of rules and map of macros, with a label. */
public final class RuleSet {

  public final List<Rule> rules;
  public final Map<String, Macro> macros;
  public String label;

  /** Creates a rule set with the given rules and macros. */
  public RuleSet(List<Rule> rules, Map<String, Macro> macros, String label) {
    // These are read-only views, so changes the caller makes to the passed list or map still show
    // through.
    this.rules = Collections.unmodifiableList(rules);
    this.macros = Collections.unmodifiableMap(macros);
    this.label = label;
  }

  /** Returns a string representation of the rule set. */
  @Override
  public final String toString() {
    String rulesString = String.valueOf(rules);
    String macrosString = String.valueOf(macros);
    // The 18 is the length of the two fixed labels, 7 plus 11 characters, so the builder never
    // grows.
    return new StringBuilder(18 + rulesString.length() + macrosString.length())
        .append("Rules: ")
        .append(rulesString)
        .append("\n  Macros: ")
        .append(macrosString)
        .toString();
  }
}
