package com.obmerel.core.idl;

/**
 * The common base type of the service interfaces that CPluginManager.queryInterface hands out.
 */
public interface IUnknown {
}
