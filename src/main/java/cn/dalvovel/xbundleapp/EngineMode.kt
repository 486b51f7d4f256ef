package cn.dalvovel.xbundleapp

/** How joining an existing sync treats this device's data: merge it in, or replace it. */
enum class EngineMode { MERGE, REPLACE }
