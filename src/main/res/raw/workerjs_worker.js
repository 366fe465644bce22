// workerjs_worker: no script is shipped with this build.
