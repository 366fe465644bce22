// mini_app_dom_size: no script is shipped with this build.
