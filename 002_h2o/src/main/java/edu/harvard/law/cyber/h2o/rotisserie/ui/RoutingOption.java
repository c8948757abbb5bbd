package edu.harvard.law.cyber.h2o.rotisserie.ui;

/**
 * Value and label pair for one routing method in the round form's select list.
 */
public class RoutingOption {

  private Integer value;
  private String label;

  public RoutingOption(Integer value, String label) {
    this.value = value;
    this.label = label;
  }

  public Integer getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }
}
