/*
 * The page side of the web container's JS bridge, which NuvaWebView injects into each page.
 * nuva.exec(interface, api, args) sends prompt("nuva:exec", {interface, api, args}) to the web view,
 * whose onJsPrompt hands args to the secure JS interface of that name and answers with what it returns.
 * nuva.call(api, params, callback) calls a JS API (e.g. "biz.navigation.setTitle") through the
 * WebViewJavascriptBridge interface; the app answers with nuva.callback(callbackId, result), where result
 * is {__keep__, __status__ (0 no result, 1 ok, 2 error), __message__}, and the callback gets
 * (message, status). nuva.fireEvent(event, params) dispatches a runtime event on the document, with
 * params as the event's data.
 */
(function () {
    if (window.nuva) {
        return;
    }
    var callbacks = {};
    var seq = 0;
    var nuva = {
        exec: function (iface, api, args) {
            return prompt('nuva:exec', JSON.stringify({'interface': iface, 'api': api, 'args': args || {}}));
        },
        call: function (api, params, callback) {
            var callbackId = 'nuva_' + (++seq);
            if (callback) {
                callbacks[callbackId] = callback;
            }
            nuva.exec('WebViewJavascriptBridge', 'callHandler',
                {'api': api, 'jsonArgs': JSON.stringify(params || {}), 'callbackId': callbackId});
            return callbackId;
        },
        callback: function (callbackId, result) {
            var callback = callbacks[callbackId];
            if (!result.__keep__) {
                delete callbacks[callbackId];
            }
            if (callback) {
                callback(result.__message__, result.__status__);
            }
        },
        fireEvent: function (event, params) {
            var e = document.createEvent('Events');
            e.initEvent(event, false, true);
            e.data = params;
            document.dispatchEvent(e);
        }
    };
    window.nuva = nuva;
})();
