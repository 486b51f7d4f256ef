package app.action

import cn.dalvovel.xbundleapp.XbApp

/**
 * The built-in actions a registry gets, by the name a step gives: kind 3 the shared ones, kind 4
 * those plus the bundle data actions (x.*) of bundle flows.
 */
class RegistrySetup(val kind: Int) {
    fun actions(): Map<String, ActionModel> {
        val map = LinkedHashMap<String, ActionModel>()
        map["request"] = DataRequestAction()
        XbApp.appContext?.let { map["installBundle"] = DataRequestAction(it) }
        map["result.filter"] = ActionHandler
        map["credential.state"] = FetchCredentialStatusAction
        map["refresh"] = RefreshAction
        map["error"] = ErrorAction
        map["toast"] = ToastAction
        map["showLoading"] = ShowLoadingAction
        map["hideLoading"] = HideLoadingAction
        map["sleep"] = SleepAction
        map["clearCookie"] = ClearCookieAction
        map["log"] = LogAction
        map["getData"] = GetDataAction
        map["calc"] = ClacAction
        if (kind == 4) {
            map["x.get"] = ReadXParam
            map["x.getAll"] = ReadAllXParam
            map["x.list"] = ListXParam
            map["x.has"] = CheckXParam
            map["x.set"] = WriteXParam
            map["x.delete"] = DeleteXParam
            map["x.clear"] = ClearXParam
            map["x.update"] = UpdateXParam
        }
        return map
    }
}
