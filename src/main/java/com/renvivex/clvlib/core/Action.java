/*
 * Names an action for dispatch and equality checks, with a hash slot that callers can set and
 * reset. Equality works on the formatted key, against another Action or a plain String.
 */
package com.renvivex.clvlib.core;

/**
 * An action name, optionally scoped by a multiple key; its key is formatted
 * as "multipleKey:action" when the multiple key is set.
 */
public class Action {
  
  private String action;
  
  private String multipleKey;

  /**
   * -1 means that no hash has been set, and resetHash puts it back.
   */
  private int hash = -1;
  
  public Action(String action) {
    this.action = action;
  }
  
  public Action(String action, String multipleKey) {
    this.action = action;
    this.multipleKey = multipleKey;
  }
  
  public void setAction(String action) {
    this.action = action;
  }
  
  public String getAction() {
    return action;
  }
  
  public String getMultipleKey() {
    return multipleKey;
  }
  
  public void setHash(int hash) {
    this.hash = hash;
  }

  public void resetHash() {
    this.hash = -1;
  }
  
  public int getHash() {
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof String) {
      // For example, new Action("join", "room") equals "room:join" but not "join".
      return String.valueOf(o).equals(formatKey());
    } else if (o instanceof Action) {
      Action action = (Action) o;
      // If the other action's name is null, this falls through to identity comparison.
      if (action.action != null)
        return action.formatKey().equals(formatKey());
    }
    return super.equals(o);
  }
  
  public boolean equals(String action, String multipleKey) {
    if (this.action == null) {
      return false;
    }
    if (this.multipleKey == null) {
      // Unscoped action: it matches only when the caller's multiple key is also null.
      return this.action.equals(action) && multipleKey == null;
    } 
    return this.action.equals(action) && this.multipleKey.equals(multipleKey);
  }
  
  public String formatKey() {
    return multipleKey == null ? action : multipleKey + ":" + action;
  }

  @Override
  public String toString() {
    return "[action:" + action + ", multipleKey:" + multipleKey + "]";
  }
}
