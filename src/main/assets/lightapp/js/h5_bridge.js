/*
 * The page side of the second JS bridge (APBridgePluginManager), which NuvaWebView injects once the page
 * has its title. AlipayJSBridge.call(func, param, callback) writes
 * "{bridge_token}h5container.message: " and {clientId, func, param, msgType: "call", keepCallback} to the
 * console, where the web view reads it; the app answers through AlipayJSBridge._invokeJS with that
 * envelope as JSON text: a "callback" message goes to the callback of its clientId (with param), a "call"
 * message is an event named func, dispatched on the document with param as its data.
 */
(function () {
    if (window.AlipayJSBridge) {
        return;
    }
    var callbacks = {};
    var seq = 0;
    window.AlipayJSBridge = {
        call: function (func, param, callback) {
            var clientId = 'h5_' + (++seq);
            if (callback) {
                callbacks[clientId] = callback;
            }
            console.log('{bridge_token}h5container.message: ' + JSON.stringify(
                {'clientId': clientId, 'func': func, 'param': param || {}, 'msgType': 'call', 'keepCallback': false}));
        },
        _invokeJS: function (text) {
            var message = JSON.parse(text);
            if (message.msgType === 'callback') {
                var callback = callbacks[message.clientId];
                if (!message.keepCallback) {
                    delete callbacks[message.clientId];
                }
                if (callback) {
                    callback(message.param);
                }
            } else if (message.msgType === 'call') {
                var e = document.createEvent('Events');
                e.initEvent(message.func, false, true);
                e.data = message.param;
                document.dispatchEvent(e);
            }
        }
    };
})();
