package cn.dalvovel.xbundleapp

/** Where one bundle of a template install stands: queued, installing, installed, failed, or present before. */
enum class ItemStatus { PENDING, RUNNING, DONE, FAILED, ALREADY }
