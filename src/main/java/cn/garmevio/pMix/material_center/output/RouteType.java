package cn.garmevio.pMix.material_center.output;

/**
 * 资源分发中心个页面之间的路由类型
 */
public enum RouteType {

  /**
   * 首页
   */
  HOME,
  /**
   * 详情页，到首页的回退
   */
  DETAIL_BACKHOME,

  /**
   * 详情页
   */
  DETIAL,
  /**
   * 下载窗口
   */
  DOWNWINDOW
}
