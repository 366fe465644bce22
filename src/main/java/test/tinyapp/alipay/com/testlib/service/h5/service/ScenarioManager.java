/*
 * Holds the current test Scenario for the whole process through one lazily created instance. The
 * instance is created with double-checked locking on a volatile field, and the scenario is read
 * and written while holding the instance's monitor.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

/**
 * 场景管理类，保存本次测试的场景.
 */
public class ScenarioManager {

  private static volatile ScenarioManager sInstance = null;

  // 场景
  private Scenario scenario;

  private ScenarioManager() {
  }

  public static ScenarioManager getInstance() {
    if (sInstance == null) {
      synchronized (ScenarioManager.class) {
        if (sInstance == null) {
          sInstance = new ScenarioManager();
        }
      }
    }

    return sInstance;
  }

  /**
   * 优先返回ScenarioManager已经存在的{@code Scenario}对象，否则返回传入的默认值.
   */
  public Scenario getScenario(Scenario scenario) {
    // A stored scenario takes priority over the argument. When none is stored, the argument is
    // returned, so getScenario() returns null until setScenario has been called with a non-null
    // value.
    synchronized (this) {
      Scenario result = scenario;
      if (this.scenario != null) {
        result = this.scenario;
      }

      return result;
    }
  }

  public Scenario getScenario() {
    return getScenario(null);
  }

  /**
   * 设置本次测试的场景.
   */
  public void setScenario(Scenario scenario) {
    synchronized (this) {
      this.scenario = scenario;
    }
  }
}
