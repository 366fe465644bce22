// Injected into an H5 page: reports window.performance timing to the native H5PagePerformanceCollector
// (h5PerformanceInfo), or h5PerformanceError when the page has no timing api. Sent when the native side
// fires h5Performance.testFinish.
(function () {
    function call(action, data) {
        if (window.AlipayJSBridge) {
            window.AlipayJSBridge.call(action, data);
        }
    }
    function report() {
        if (!window.performance || !window.performance.timing) {
            call('h5PerformanceError', {});
            return;
        }
        var t = window.performance.timing, timing = {};
        for (var k in t) {
            if (typeof t[k] === 'number') timing[k] = t[k];
        }
        var entries = window.performance.getEntriesByType ? window.performance.getEntriesByType('resource') : [];
        var resources = [];
        for (var i = 0; i < entries.length; i++) {
            var e = entries[i];
            resources.push({name: e.name, entryType: e.entryType, initiatorType: e.initiatorType,
                startTime: e.startTime, duration: e.duration});
        }
        call('h5PerformanceInfo', {pageUrl: location.href, pageTitle: document.title, performanceTiming: timing,
            performanceResourceTiming: resources, UcwebPerformanceInfo: {}, scenario: ''});
    }
    document.addEventListener('h5Performance.testFinish', report, false);
})();
