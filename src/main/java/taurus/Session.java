/*
 * The contract for a keyed data-collection session. Callers put, add, decrement, remove and update
 * long values, objects, events and property maps under names, then flush, commit properties or
 * close the session. Every mutator returns a Session, so calls can be chained. isActive and
 * getStatus report its state, and setEnabled toggles it. The NOOP constant is a shared instance
 * that ignores all calls and reports itself inactive, so it can be returned where no real session
 * exists.
 */
package taurus;

import java.util.Map;

/**
 * Each implementation decides what the chained return value is. The no-op one returns itself, so a
 * chain keeps acting on one object.
 */
public interface Session {

  /**
   * Interface fields are implicitly public static final, so NOOP is one NoopSession created when
   * Session is initialized and shared by every caller.
   */
  Session NOOP = new NoopSession();

  /**
   * 获取到Session的sessionId
   *
   * @return sessionId
   */
  String getSessionId();

  /**
   * 设置Tag
   *
   * @param name tag
   * @return Session
   */
  Session setTag(String name);

  /**
   * 记录整数值
   *
   * @param name 名称
   * @param value 值
   *
   * @return Session
   */
  Session putLong(String name, long value);

  /**
   * Write a range (min, max).
   *
   * @param key key of the range.
   * @param min lower bound of the range.
   * @param max upper bound of the range.
   */
  @Deprecated
  Session putRange(String key, long min, long max);

  /**
   * 记录事件
   * @param name 名称
   * @param nano 时间
   * @param message 消息
   * @param properties 属性
   *
   * @return Session
   */
  Session putEvent(String name, long nano, String message, Map<String, Object> properties);

  /**
   * 记录事件
   * @param name 名称
   * @param nano 时间
   * @param properties 属性
   *
   * @return Session
   */
  Session putEventProperties(String name, long nano, Map<String, Object> properties);

  /**
   * 记录对象
   * @param name 名称
   * @param object 对象
   *
   * @return Session
   */
  Session putObject(String name, Object object);

  /**
   * 记录命名事件
   * @param name 名称
   * @param message 消息
   * @param properties 属性
   *
   * @return Session
   */
  Session putNamedEvent(String name, String message, Map<String, Object> properties);

  /**
   * 记录属性
   *
   * @param name 名称
   * @param properties 属性
   *
   * @return Session
   */
  Session putProperties(String name, Map<String, Object> properties);


  /**
   * 设置Session是否可用
   *
   * @param enabled 是否可用
   * @return Session
   */
  Session setEnabled(boolean enabled);


  /**
   * 读取Session数据当前状态
   *
   * @return Session状态
   */
  String getStatus();

  /**
   * 增加Long类型属性
   *
   * @param name 名称
   * @param value 值
   *
   * @return Session
   */
  Session addLong(String name, long value);

  /**
   * 增加Object类型属性
   *
   * @param name 名称
   * @param object 对象
   *
   * @return Session
   */
  Session addObject(String name, Object object);

  /**
   * 增加一组属性
   *
   * @param name 名称
   * @param properties 属性
   *
   * @return Session
   */
  Session addProperties(String name, Map<String, Object> properties);

  /**
   * 重置
   *
   * @return Session
   */
  Session reset();

  /**
   * 减少整数值
   *
   * @param name 名称
   * @param value 值
   *
   * @return Session
   */
  Session decrementLong(String name, long value);

  /**
   * 删除Object
   *
   * @param name 名称
   * @param object 对象
   *
   * @return Session
   */
  Session removeObject(String name, Object object);

  /**
   * 删除一组属性
   *
   * @param name 名称
   * @param properties 属性
   *
   * @return Session
   */
  Session removeProperties(String name, Map<String, Object> properties);

  /**
   * 更新property
   *
   * @param name 名称
   * @param properties 属性
   *
   * @return Session
   */
  Session updateProperties(String name, Map<String, Object> properties);

  /**
   * 判断Session是否可用
   *
   * @return 是否可用
   */
  boolean isActive();

  /**
   * 刷新当前Session
   *
   * @return Session
   */
  Session flush();

  /**
   * 提交属性
   *
   * @param name 名称
   * @param properties 属性
   *
   * @return Session
   */
  Session commitProperties(String name, Map<String, Object> properties);

  /**
   * 关闭Session
   *
   * @return Session
   */
  Session close();

}
