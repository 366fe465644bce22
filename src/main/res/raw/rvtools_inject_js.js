// rvtools_inject_js: no script is shipped with this build.
