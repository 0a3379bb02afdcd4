package galrefen;

/**
 * One change of a parameter: who made it (source id), which parameter and the new value.
 */
public class CAdjustment
{
  private int sourceID;
  private int parameter;
  private double value;

  public CAdjustment(int sourceID, int parameter, double value)
  {
    this.sourceID = sourceID;
    this.parameter = parameter;
    this.value = value;
  }

  public int getSourceID()
  {
    return sourceID;
  }

  public int getParameter()
  {
    return parameter;
  }

  public int getValue()
  {
    return (int) Math.round(value);
  }
}
