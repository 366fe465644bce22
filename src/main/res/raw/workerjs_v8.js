// workerjs_v8: no script is shipped with this build.
