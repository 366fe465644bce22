/*
 * Injected by NuvaWebView when a page has finished loading: tells the web view's "statistics" interface
 * (reportPageSuccess) the page's url and whether it came out blank - no text and no image, video,
 * canvas, iframe or embedded object in its body - with the page's HTML when it is blank.
 */
(function () {
    if (!window.nuva) {
        return;
    }
    var body = document.body;
    var isBlank = !body || (!(body.innerText || '').trim()
        && !body.querySelector('img,video,canvas,iframe,svg,object,embed'));
    nuva.exec('statistics', 'reportPageSuccess',
        {'url': location.href, 'isBlank': isBlank, 'html': isBlank ? document.documentElement.outerHTML : ''});
})();
