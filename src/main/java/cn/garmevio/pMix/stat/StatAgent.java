package cn.garmevio.pMix.stat;

/**
 * Exposes cn.garmevio.statisticlibs.StatAgent under this package and adds no members.
 */
public class StatAgent extends cn.garmevio.statisticlibs.StatAgent {
}
