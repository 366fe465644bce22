// prerun: no script is shipped with this build.
