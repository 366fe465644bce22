// Injected into an H5 page: reports the page's istanbul coverage (window.__coverage__) to the native
// H5JsCoverageCollector (h5Performance.coverage) when the native side fires h5Performance.pullCoverage.
(function () {
    document.addEventListener('h5Performance.pullCoverage', function () {
        if (window.AlipayJSBridge) {
            window.AlipayJSBridge.call('h5Performance.coverage',
                {pageUrl: location.href, scenario: '', data: window.__coverage__ || {}});
        }
    }, false);
})();
